package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player, which can't be had here: a plain view that logs each
 * call it gets, and each message sent to the game, under the tag "Unity".
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";
    private final Bundle mSettings = new Bundle();

    public UnityPlayer(ContextWrapper context) {
        super(context);
    }

    /**
     * Only logs here, while Unity calls the named method on the named game object, passing the
     * message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public Bundle getSettings() {
        return mSettings;
    }

    /**
     * trueColor8888 goes unused here.
     */
    public void init(int glesMode, boolean trueColor8888) {
        Log.d(TAG, "init gles_mode " + glesMode);
    }

    public FrameLayout getView() {
        return this;
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void quit() {
        Log.d(TAG, "quit");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown " + keyCode);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp " + keyCode);
        return true;
    }
}
