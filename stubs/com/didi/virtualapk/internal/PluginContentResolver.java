/*
 * Stand-in for the plugin framework's PluginContentResolver, which no package registry serves: a
 * ContentResolver that hands its provider calls to the host context's resolver.
 */
package com.didi.virtualapk.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;

public class PluginContentResolver extends ContentResolver {
    private final ContentResolver mBase;

    public PluginContentResolver(Context context) {
        super(context);
        mBase = context.getContentResolver();
    }

    @Override
    protected IContentProvider acquireProvider(Context context, String auth) {
        return mBase.acquireProvider(auth);
    }

    @Override
    protected IContentProvider acquireUnstableProvider(Context context, String auth) {
        return mBase.acquireUnstableProvider(auth);
    }

    @Override
    public boolean releaseProvider(IContentProvider provider) {
        return mBase.releaseProvider(provider);
    }

    @Override
    public boolean releaseUnstableProvider(IContentProvider provider) {
        return mBase.releaseUnstableProvider(provider);
    }

    @Override
    public void unstableProviderDied(IContentProvider provider) {
        mBase.unstableProviderDied(provider);
    }
}
