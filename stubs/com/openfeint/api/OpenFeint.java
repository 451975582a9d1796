package com.openfeint.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the OpenFeint sign-in and social service, which can't be had here. It is offline
 * and logged out until initialize, then online with a signed-in user; it logs what it is told under
 * the tag "OpenFeint" and keeps achievements and scores in memory.
 */
public class OpenFeint {
    public static final String TAG = "OpenFeint";
    private static boolean sInitialized;

    public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
        sInitialized = true;
        Log.d(TAG, "initialize " + settings.name + " " + settings.key + " " + settings.secret + " "
                + settings.id + " " + settings.settings);
    }

    public static boolean isNetworkConnected() {
        return sInitialized;
    }

    /**
     * True after initialize here, unlike OpenFeint, where it tells whether a user has actually
     * signed in.
     */
    public static boolean isUserLoggedIn() {
        return sInitialized;
    }

    public static void onExit() {
        Log.d(TAG, "onExit");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }
}
