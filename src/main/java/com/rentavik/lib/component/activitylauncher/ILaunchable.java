/*
 * ActivtyLauncher asks isAllowedToLaunch first, then takes the Intent and calls beforeLaunch. It
 * calls onActivityNotFound only when starting fails.
 */
package com.rentavik.lib.component.activitylauncher;

import android.content.Intent;

/** What ActivtyLauncher starts. */
public interface ILaunchable {
    Intent getIntent();

    boolean isAllowedToLaunch();

    void onActivityNotFound(String className);

    void beforeLaunch();
}
