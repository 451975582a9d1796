/*
 * show builds a full-size WebView through WebViewFactory from the activity's extras and makes it
 * the content view. It schedules the activity's finish on a handler of the constructing thread.
 * close must run when the activity is destroyed: it cancels a pending finish, destroys the WebView
 * and resets sIsShowing and RentavikScriptAdaptor.sScriptAdaptor, the shared static state.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Utils;

/**
 * The script creative of RentavikFullscreenActivity: its content, or its URL with the data POSTed,
 * shown fullscreen until the showtime (seconds) is over or the user goes back.
 */
final class ScriptFullscreen {
    static final int IMPLEMENTATION_ID = 1;
    /** True from launch until close, so only one shows at a time. */
    static boolean sIsShowing;

    private final Activity mActivity;
    private final Handler mHandler = new Handler();
    private final Runnable mFinish = new Runnable() {
        public void run() { mActivity.finish(); }
    };
    private WebViewFactory mViewHolder;

    ScriptFullscreen(Activity activity) {
        mActivity = activity;
    }

    void show(Bundle extras) {
        mViewHolder = new WebViewFactory(mActivity, (ResponseBean.ResponseData) extras.getSerializable("responseData"),
                (ResponseBean) extras.getSerializable("fullResponseData"));
        mViewHolder.createViews(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String url = extras.getString("url");
        // A URL takes precedence; inline content is loaded only when the "url" extra is absent.
        if (url == null) {
            mViewHolder.loadContent(extras.getString("content"));
        } else {
            mViewHolder.getActiveView().postUrl(url, Utils.getParamsBytes(extras.getString("dataToPost")));
        }
        mActivity.setContentView(mViewHolder.getActiveView());
        // Showtime is in seconds, so 5 schedules finish after 5000 ms; a missing extra reads as 0
        // and finishes on the next pass of the looper.
        mHandler.postDelayed(mFinish, extras.getInt("interstitialShowtime") * 1000L);
    }

    void close() {
        // Removing the callback first keeps a late finish from running against a destroyed
        // WebView.
        mHandler.removeCallbacks(mFinish);
        mViewHolder.getActiveView().destroy();
        sIsShowing = false;
        RentavikScriptAdaptor.sScriptAdaptor = null;
    }
}
