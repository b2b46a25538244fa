/*
 * Common base of every agent a manager holds: lifecycle hooks do nothing by default, and an agent
 * counts as inited only after it calls onInitFinish.
 */
package com.brirator.framework.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * 业务组件的基类
 */
public abstract class BaseAgent {
    private boolean mInited = false;

    /**
     * Returns true but leaves the inited flag false; BaseManager ignores the result.
     */
    public boolean init(Activity activity) {
        return true;
    }

    /**
     * 初始化完成
     */
    protected void onInitFinish() {
        mInited = true;
    }

    public boolean isInited() {
        return mInited;
    }

    public void applicationOnCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public abstract String getName();

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
