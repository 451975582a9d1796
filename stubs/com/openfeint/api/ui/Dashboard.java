package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.OpenFeint;

/** Stand-in for the OpenFeint dashboard (see OpenFeint): it only says that it opened. */
public class Dashboard {
    public static void open() {
        Log.d(OpenFeint.TAG, "Dashboard opened");
    }
}
