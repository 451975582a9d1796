/*
 * Calls on the ILaunchable come in a fixed order: isAllowedToLaunch, then getIntent, then
 * beforeLaunch just before startActivity. A missing activity is logged and handed to
 * onActivityNotFound instead of being thrown. The network name and tag only label log lines and
 * are set through chaining setters.
 */
package com.rentavik.lib.component.activitylauncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.rentavik.lib.util.LoggerExt;

/** Starts a launchable's activity, when it allows it. */
public class ActivtyLauncher {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private final ILaunchable mLaunchable;
    private final Context mContext;
    private String mNetworkName;
    private String mTag;

    public ActivtyLauncher(ILaunchable launchable, Context context) {
        mLaunchable = launchable;
        mContext = context;
    }

    public ActivtyLauncher setNetworkName(String networkName) {
        mNetworkName = networkName;
        return this;
    }

    public ActivtyLauncher setTag(String tag) {
        mTag = tag;
        return this;
    }

    public void launchActivity() {
        if (!mLaunchable.isAllowedToLaunch()) {
            LOG.logInfo(mTag, "{0}: not allowed to launch now", mNetworkName);
            return;
        }
        // NEW_TASK is required whenever the stored Context is not an Activity, which Android
        // enforces for startActivity from such contexts.
        Intent intent = mLaunchable.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mLaunchable.beforeLaunch();
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String className = intent.getComponent().getClassName();
            LOG.logError(mTag, "{0}: activity {1} not found", mNetworkName, className);
            mLaunchable.onActivityNotFound(className);
        }
    }
}
