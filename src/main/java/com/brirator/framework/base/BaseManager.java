/*
 * Holds one kind of agent as two lists: class names registered up front and live instances. init
 * turns each name into an instance through the Activity's class loader and adds it once. It then
 * inits all instances, including ones added earlier with addAgent. onActivityResult forwards to
 * every instance in insertion order.
 */
package com.brirator.framework.base;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一类业务组件
 */
public class BaseManager {
    protected final List<String> mAgentClassNames = new ArrayList<>();
    protected final List<BaseAgent> mAgents = new ArrayList<>();

    public void addAgentClassName(String className) {
        if (!mAgentClassNames.contains(className)) {
            mAgentClassNames.add(className);
        }
    }

    /**
     * 已添加的组件，没有则新建一个（不添加）
     */
    public BaseAgent getAgent(Class clazz) {
        for (BaseAgent agent : mAgents) {
            // Matches the exact class only, so an instance of a subclass is not returned.
            if (agent.getClass() == clazz) {
                return agent;
            }
        }
        try {
            // Needs an accessible no-arg constructor; any failure gives null, and the new instance
            // isn't stored, so two calls give two objects.
            return (BaseAgent) clazz.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    public void addAgent(BaseAgent agent) {
        if (!mAgents.contains(agent)) {
            mAgents.add(agent);
        }
    }

    public void init(Activity activity) {
        for (String className : mAgentClassNames) {
            try {
                Class clazz = activity.getClassLoader().loadClass(className);
                BaseAgent agent = getAgent(clazz);
                if (null != agent) addAgent(agent);
            } catch (ClassNotFoundException e) {
                // 找不到的类直接跳过
            }
        }
        for (BaseAgent agent : mAgents) {
            // Runs on every init call, so agents that were already inited are inited again.
            agent.init(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseAgent agent : mAgents) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
