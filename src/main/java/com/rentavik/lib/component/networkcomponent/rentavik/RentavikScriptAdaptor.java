/*
 * Turns one ad server response whose creative is a script or a URL into either a banner WebView or
 * a full-screen activity launch. checkParameters reads the response to set ORMMA and full-screen
 * mode, the script content, the URL, the POST data and the interstitial show time. getNewAd builds
 * and wraps a WebView for a banner, then queues a handler message 100 ms later that loads the
 * script, GETs or POSTs the URL, or launches the full-screen activity. WebClient reports load
 * success or failure to the adaptor listener and stores the first navigation after each page
 * finish in the shared UrlProvider, which the click response handler and getIntent read. The
 * static sScriptAdaptor and ScriptFullscreen.sIsShowing track a full-screen launch in progress.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.ITrackClickResponseHandler;
import com.rentavik.lib.component.activitylauncher.ActivtyLauncher;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.rentavik.lib.component.networkcomponent.rentavik.ormma.DefaultOrmmaListener;
import com.rentavik.lib.network.beans.CreativeDataType;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.Map;

final class RentavikScriptAdaptor extends AbstractRentavikAdaptor {
    /**
     * Values for Message.arg1 that choose which branch mHandler runs.
     */
    static final int ACTION_HANDLE_AD = 0;
    static final int ACTION_HANDLE_INTERSTITIAL = 1;
    static final int ACTION_HANDLE_INTERSTITIAL_PRECACHE = 2;

    static final String NETWORK_NAME = "rentavikScript";

    static final LoggerExt LOG = LoggerExt.getInstance();

    RentavikScriptAdaptor(Context context, String viewId) {
        super(context, viewId);
        // The view id is appended so log lines from adaptors of different views can be told apart.
        mTag = "RentavikScriptAdaptor" + viewId;
    }

    /**
     * Sets the fields that getNewAd, the handler, getAdType and getIntent read, so it has to run
     * before them. mScriptContent and mDataToPost both take the response data: script markup when
     * there is no URL, and the POST body when there is one.
     */
    protected void checkParameters(Map<String, ?> paramsFromServer)
            throws IllegalArgumentException {
        super.checkParameters(paramsFromServer);
        ResponseBean.ResponseData responseData = getResponseData();

        Integer extendedProperty = responseData.getAdType()
                .getExtendedProperty();
        // ORMMA mode is on only when the ad type's extended property equals 1024; a null property
        // means off.
        mIsOrmma = extendedProperty != null ? extendedProperty
                .equals(Integer.valueOf(1024)) : false;

        setFullscreen(responseData);

        mUrlProvider = new UrlProvider(responseData.getUrl());
        mScriptContent = responseData.getData();
        mDataToPost = responseData.getData();

        // A URL or script content is required; when there is no URL, the script content is passed
        // to checkNotNull.
        if (mUrlProvider.getUrl() == null) {
            Utils.checkNotNull(mScriptContent, "Script content is null");
        }

        configureByDataType();
        mInterstitialShowtime = responseData.getInterstitialShowtime();
        // A missing show time defaults to 1800 (30 * 60).
        if (mInterstitialShowtime == null) {
            mInterstitialShowtime = 30 * 60;
        }
    }

    /**
     * Full-screen when the response data's interstitial field is 1, or failing that when the full
     * response's offer field is 1; null counts as not set. E.g. interstitial null and offer 1
     * gives true.
     */
    private void setFullscreen(ResponseBean.ResponseData responseData) {
        Integer isFullScreen = responseData.getIsInterstital();
        mIsFullscreen = isFullScreen != null && isFullScreen == 1;
        if (mIsFullscreen == false) {
            isFullScreen = getFullResponse().getOffer();
            mIsFullscreen = isFullScreen != null && isFullScreen == 1;
        }
    }

    /**
     * Each call builds a new handler over the same UrlProvider object, so it sees whatever URL
     * WebClient last captured from a click.
     */
    @Override
    public ITrackClickResponseHandler getResponseHandler() {
        return new RentavikScriptTrackClickResponseHandler(getContext(),
                mResponseData, mUrlProvider, getFullResponse());
    }

    /**
     * Handles some specific data types.
     */
    private void configureByDataType() {
        // Runs after setFullscreen and can only turn full-screen on: an OfferWall data type forces
        // it, and other types leave it unchanged.
        CreativeDataType currentType = Utils
                .getDataTypeByCode(getResponseData().getDataType());

        if (currentType == CreativeDataType.OfferWall) {
            mIsFullscreen = true;
        }
    }

    @Override
    public void resume() {
        // Reloads a script creative; a URL creative keeps its page, as mScriptContent then holds
        // the data to post. Does nothing after getIntent has cleared mScriptContent.
        if (mScriptContent != null && getResponseData().getUrl() == null) {
            mViewHolder.loadContent(mScriptContent);
        }
    }

    /**
     * For a full-screen ad no view is built and null is returned; the queued message launches the
     * activity. For a banner the WebView is created now and returned wrapped, and its content load
     * is queued 100 ms later rather than done inside this call.
     */
    @Override
    public View getNewAd() {
        Message msg = mHandler.obtainMessage();
        View result = null;
        if (mIsFullscreen) {
            msg.arg1 = ACTION_HANDLE_INTERSTITIAL;
        } else {
            createComponent();
            msg.arg1 = ACTION_HANDLE_AD;
            result = wrapView(mViewHolder.getActiveView());
        }

        mHandler.sendMessageDelayed(msg, 100);
        return result;
    }

    private ViewGroup wrapView(View view) {
        ClickAwareWrapper wrapper = new ClickAwareWrapper(getContext(),
                getAdaptorListener(), getViewId(), NETWORK_NAME);
        wrapper.addView(view);
        return wrapper;
    }

    /**
     * Set in beforeLaunch and cleared in onActivityNotFound, so it points at the adaptor whose
     * full-screen activity is being started.
     */
    static RentavikScriptAdaptor sScriptAdaptor;

    /**
     * Set by checkParameters (default 1800) and passed to the full-screen activity as an extra in
     * getIntent.
     */
    private Integer mInterstitialShowtime;
    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * adaptor. destroy sets it to null, and handleMessage checks isDestroyed first, so a message
     * that was already queued does nothing after destroy.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isDestroyed()) {
                return;
            }
            ResponseBean.ResponseData responseDataForCurrentAd = getResponseData();
            CreativeDataType currentType = Utils
                    .getDataTypeByCode(responseDataForCurrentAd.getDataType());
            switch (msg.arg1) {
                case ACTION_HANDLE_AD: {
                    // With no URL, the script is loaded as page content. With a URL, a redirect
                    // creative is fetched with GET and any other type is POSTed with mDataToPost.
                    String url = mUrlProvider.getUrl();
                    if (url == null) {
                        mViewHolder.loadContent(mScriptContent);
                    } else {
                        if (currentType == CreativeDataType.CreativeDataType_redirect) {
                            getRequest(url);
                        } else {
                            postRequest(url, mDataToPost);
                        }
                    }
                    break;
                }
                case ACTION_HANDLE_INTERSTITIAL: {
                    launchActivity();
                    break;
                }
                // Precaching only succeeds for a full-screen response; a banner response reports
                // failedToLoad with an empty reason.
                case ACTION_HANDLE_INTERSTITIAL_PRECACHE: {
                    if (mIsFullscreen) {
                        getAdaptorListener().didLoad(
                                RentavikScriptAdaptor.NETWORK_NAME, true);
                    } else {
                        getAdaptorListener()
                                .failedToLoad(
                                        RentavikScriptAdaptor.NETWORK_NAME,
                                        true,
                                        "");
                    }
                    break;
                }
            }
        }

        // From Eclair onward the data is POSTed as bytes from Utils.getParamsBytes. Older versions
        // append it as a query string instead, e.g. url U and data x=1 load U?x=1.
        private void postRequest(String url, String dataToPost) {
            byte[] paramsBytes = null;
            if (dataToPost != null) {
                paramsBytes = Utils.getParamsBytes(dataToPost);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                mViewHolder.getActiveView().postUrl(url, paramsBytes);
            } else {
                mViewHolder.getActiveView().loadUrl(url + "?" + dataToPost);
            }

        }

        private void getRequest(String url) {
            mViewHolder.getActiveView().loadUrl(url);
        }
    };
    /**
     * Holds the same string as mScriptContent after parsing, but getIntent does not clear it.
     */
    String mDataToPost;

    /**
     * The launcher is built on first use and reused; destroy drops it, so a later call would build
     * a new one.
     */
    void launchActivity() {
        if (mActivityLauncher == null) {
            mActivityLauncher = new ActivtyLauncher(this, getContext())
                    .setNetworkName(NETWORK_NAME).setTag(mTag);
        }
        mActivityLauncher.launchActivity();
    }

    /**
     * mShouldHandleClick is armed when a page finishes and disarmed by the first navigation after
     * that, so only that first URL is stored. shouldOverrideUrlLoading always returns true, so the
     * WebView never follows a link itself.
     */
    private class WebClient extends WebViewClient {
        private final UrlProvider mUrlProvider;
        private boolean mShouldHandleClick;
        private boolean mFailed;

        WebClient(UrlProvider urlProvider) {
            mUrlProvider = urlProvider;
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LOG.logDebug(mTag, "onLoadResource: {0}", url);
        }

        /**
         * Clears mFailed at the start of each page so an error from an earlier load does not
         * suppress this load's didLoad.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mFailed = false;
            LOG.logDebug(mTag, "onPageStarted: {0}", url);
        }

        /**
         * E.g. after onPageFinished, a tap leading to URL A stores A; a second navigation to B
         * right after is blocked but not stored.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mShouldHandleClick) {
                mShouldHandleClick = false;
                mUrlProvider.setUrl(url);
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            // Arms click capture and reports didLoad on every page finish, unless the load failed.
            mShouldHandleClick = true;
            if (!mFailed) {
                getAdaptorListener().didLoad(NETWORK_NAME, false);
            }
        }

        /**
         * Sets mFailed, so if onPageFinished follows for this load it skips didLoad and only
         * failedToLoad is reported.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            String cause = "Failed to load " + failingUrl + " because of "
                    + description;
            LOG.logError(mTag, cause);
            mFailed = true;
            getAdaptorListener().failedToLoad(NETWORK_NAME, false, cause);
        }
    }

    /**
     * Precaching a banner is the same as requesting it: the view is built and its content load is
     * queued.
     */
    @Override
    public View precacheAd() {
        return getNewAd();
    }

    /**
     * Fetches nothing: the queued message only reports didLoad or failedToLoad, depending on
     * mIsFullscreen.
     */
    @Override
    public void precacheInterstitialAd() {
        Message msg = mHandler.obtainMessage();
        msg.arg1 = ACTION_HANDLE_INTERSTITIAL_PRECACHE;
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Launches at once, without the 100 ms delay that getNewAd uses.
     */
    @Override
    public void showPrecachedInterstitialAd() {
        launchActivity();
    }

    /**
     * The active WebView is destroyed and the holder, handler and launcher are dropped;
     * handleMessage checks isDestroyed before it uses any of them.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mViewHolder != null) {
            WebView activeView = mViewHolder.getActiveView();
            if (activeView != null) {
                activeView.destroy();
            }
            mViewHolder = null;
        }
        mHandler = null;
        mActivityLauncher = null;
    }

    /**
     * Depends on mIsFullscreen, so the value is only meaningful after checkParameters has run.
     */
    @Override
    public IRentavikAdaptor.RentavikAdType getAdType() {
        return mIsFullscreen ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
                : IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    /**
     * Builds the WebViews with the resolved layout parameters and attaches WebClient and an ORMMA
     * listener. The listener forwards expand, collapse, hide and show to the adaptor listener, and
     * for expand and expand-close it returns the default implementation's result.
     */
    private void createComponent() {
        mViewHolder = new WebViewFactory(getContext(), getResponseData(),
                getFullResponse());
        mViewHolder.createViews(getLayoutParamsResolver().resolveParameters());
        mViewHolder.getActiveView().setWebViewClient(
                new WebClient(mUrlProvider));
        mViewHolder.setOrmmaListener(new DefaultOrmmaListener() {
            @Override
            public boolean onExpand() {
                getAdaptorListener().onExpand(NETWORK_NAME, true);
                return super.onExpand();
            }

            @Override
            public boolean onExpandClose() {
                getAdaptorListener().onCollapse(NETWORK_NAME);
                return super.onExpandClose();
            }

            @Override
            public void onHide() {
                getAdaptorListener().onHide(NETWORK_NAME);
            }

            @Override
            public void onShow() {
                getAdaptorListener().onShow(NETWORK_NAME);
            }
        });
    }

    /* package */WebViewFactory mViewHolder;
    /* package */UrlProvider mUrlProvider;
    /* package */String mScriptContent;
    /* package */boolean mIsFullscreen;
    /* package */boolean mIsOrmma;
    private ActivtyLauncher mActivityLauncher;

    /**
     * Mutable holder shared by the adaptor, WebClient and the click response handler, so a URL
     * captured from a click is the one used by the ACTION_HANDLE_AD branch and getIntent.
     */
    static class UrlProvider {
        private String mUrl;

        UrlProvider(String url) {
            mUrl = url;
        }

        String getUrl() {
            return mUrl;
        }

        void setUrl(String url) {
            mUrl = url;
        }
    }

    /**
     * Packs what the full-screen activity needs as extras, including the current URL, which may
     * have been captured from a click. mScriptContent is cleared afterwards, so resume stops
     * reloading the script and a second call sends null content.
     */
    @Override
    public Intent getIntent() {
        Intent intent = new Intent(getContext().getApplicationContext(),
                RentavikFullscreenActivity.class);
        intent.putExtra("imlementationIdKey", ScriptFullscreen.IMPLEMENTATION_ID);
        intent.putExtra("content", mScriptContent);
        intent.putExtra("url", mUrlProvider.getUrl());
        intent.putExtra("dataToPost", mDataToPost);
        intent.putExtra("interstitialShowtime",
                mInterstitialShowtime);
        intent.putExtra("responseData", mResponseData);
        intent.putExtra("fullResponseData", getFullResponse());
        mScriptContent = null;
        return intent;
    }

    /**
     * Refuses a launch while ScriptFullscreen.sIsShowing, which beforeLaunch sets, is true.
     */
    @Override
    public boolean isAllowedToLaunch() {
        return !ScriptFullscreen.sIsShowing;
    }

    /**
     * Undoes beforeLaunch when the activity class cannot be found, so a later launch is allowed
     * again.
     */
    @Override
    public void onActivityNotFound(String className) {
        ScriptFullscreen.sIsShowing = false;
        RentavikScriptAdaptor.sScriptAdaptor = null;
    }

    @Override
    public void beforeLaunch() {
        RentavikScriptAdaptor.sScriptAdaptor = this;
        ScriptFullscreen.sIsShowing = true;
    }

    @Override
    public boolean supports(String message) {
        return true;
    }
}
