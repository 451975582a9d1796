/*
 * createViews must be called before getActiveView or loadContent, which otherwise work on a null
 * view. The bridge reads mOrmmaListener each time a posted call runs, so a listener set through
 * setOrmmaListener applies to later script calls. The listener's boolean results are discarded.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.rentavik.lib.component.networkcomponent.rentavik.ormma.DefaultOrmmaListener;
import com.rentavik.lib.network.beans.ResponseBean;

/**
 * Makes the WebView of a script creative, with JavaScript on and an "ormma" object whose expand,
 * close, hide and show reach the ORMMA listener on the UI thread.
 */
class WebViewFactory {
    private final Context mContext;
    /**
     * Tied to the main looper explicitly, so the bridge's posts reach the UI thread whatever
     * thread built this factory.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebView mActiveView;
    /**
     * Starts as the default, which returns true for expand and close and ignores hide and show.
     */
    private DefaultOrmmaListener mOrmmaListener = new DefaultOrmmaListener();

    WebViewFactory(Context context, ResponseBean.ResponseData responseData, ResponseBean fullResponse) {
        mContext = context;
    }

    void createViews(ViewGroup.LayoutParams layoutParams) {
        mActiveView = new WebView(mContext);
        mActiveView.setLayoutParams(layoutParams);
        mActiveView.getSettings().setJavaScriptEnabled(true);
        // Script in the page sees the bridge under the global name "ormma"; only its
        // @JavascriptInterface methods are callable from script.
        mActiveView.addJavascriptInterface(new OrmmaBridge(), "ormma");
    }

    WebView getActiveView() {
        return mActiveView;
    }

    void loadContent(String content) {
        mActiveView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    void setOrmmaListener(DefaultOrmmaListener ormmaListener) {
        mOrmmaListener = ormmaListener;
    }

    /** The creative's script calls these on a browser thread. */
    class OrmmaBridge {
        @JavascriptInterface
        public void expand() {
            mHandler.post(new Runnable() {
                public void run() { mOrmmaListener.onExpand(); }
            });
        }

        @JavascriptInterface
        public void close() {
            mHandler.post(new Runnable() {
                public void run() { mOrmmaListener.onExpandClose(); }
            });
        }

        @JavascriptInterface
        public void hide() {
            mHandler.post(new Runnable() {
                public void run() { mOrmmaListener.onHide(); }
            });
        }

        @JavascriptInterface
        public void show() {
            mHandler.post(new Runnable() {
                public void run() { mOrmmaListener.onShow(); }
            });
        }
    }
}
