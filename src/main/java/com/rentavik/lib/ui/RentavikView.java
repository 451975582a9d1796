/*
 * Five flags gate the refresh cycle. mStarted is set by the first request; paused, activity
 * hidden, expanded and destroyed block it. Every state change calls restartRefresh, which cancels
 * and reschedules. Fetches run on a new thread and their results return through mHandler, which
 * belongs to the thread that built the view. A new ad replaces the shown one only once its adaptor
 * has produced a view.
 */
package com.rentavik.lib.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentavik.lib.component.ILayoutParamsResolver;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.rentavik.AbstractRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.smaato.SmaatoAdaptor;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/**
 * The Rentavik banner. It asks the ad server that the manifest's "com.rentavik.server" setting
 * names for an ad, shows it through the adaptor of the network that the answer names, and asks
 * for a new one after each session life while it is unpaused and its activity is shown.
 */
public class RentavikView extends FrameLayout implements IRentavikAdaptorListener, ILayoutParamsResolver {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = "RentavikView";

    private final Handler mHandler = new Handler();
    private final Runnable mRefresh = new Runnable() {
        public void run() { sendRequestForAd(); }
    };
    /**
     * Request paths such as "ad?publisherId=" are appended as they are, so this value must already
     * end where a path can follow.
     */
    private final String mServer;
    private String mPublisherId;
    private String mZoneId;
    private String mViewId;
    /**
     * Seconds, 0 until set; restartRefresh multiplies it by 1000, so 30 gives a 30000 ms delay.
     */
    private int mSessionLife;
    private Map<String, String> mClientTargetingParams;
    private boolean mStarted, mPaused, mActivityHidden, mExpanded, mDestroyed;
    /**
     * Holds the banner adaptor whose view is shown; an interstitial adaptor, which returns no
     * view, is never stored here.
     */
    private IRentavikAdaptor mAdaptor;

    public RentavikView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            mServer = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.rentavik.server");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets LoggerExt's level, an android.util.Log priority. */
    public static void setLogLevel(int level) {
        LOG.setLevel(level);
    }

    public void setPublisherId(String publisherId) {
        mPublisherId = publisherId;
    }

    public void setZoneId(String zoneId) {
        mZoneId = zoneId;
    }

    public void setRentavikViewId(String viewId) {
        mViewId = viewId;
    }

    /** Seconds between ads. */
    public void setDefaultSessionLife(int seconds) {
        mSessionLife = seconds;
    }

    /** The client's targeting values (dateOfBirth as dd-MM-yyyy, gender, keyWords), used where the ad server allows them. */
    public void setClientTargetingParams(Map<String, String> clientTargetingParams) {
        mClientTargetingParams = clientTargetingParams;
    }

    public void sendRequestForAd() {
        // Marks the cycle started even when not running, so a later unpause or onShowActivity
        // schedules refreshes.
        mStarted = true;
        if (isRunning()) {
            request("ad?publisherId=" + Uri.encode(mPublisherId) + "&zoneId=" + Uri.encode(mZoneId)
                    + "&viewId=" + Uri.encode(mViewId), null);
        }
        // Reschedules on every call, so each refresh that fires sets up the next: with a session
        // life of 30, requests go out about every 30 seconds.
        restartRefresh();
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        restartRefresh();
    }

    public void onHideActivity() {
        mActivityHidden = true;
        restartRefresh();
    }

    public void onShowActivity() {
        mActivityHidden = false;
        if (mAdaptor != null) {
            mAdaptor.resume();
        }
        restartRefresh();
    }

    public void destroy() {
        // The flag is set first, so a fetch already in flight sees it when its result is posted
        // and drops the answer.
        mDestroyed = true;
        mHandler.removeCallbacks(mRefresh);
        if (mAdaptor != null) {
            mAdaptor.destroy();
            mAdaptor = null;
        }
        removeAllViews();
    }

    private boolean isRunning() {
        return !mPaused && !mActivityHidden && !mExpanded && !mDestroyed;
    }

    private void restartRefresh() {
        // Cancelling first keeps at most one refresh pending; a new one is posted only while
        // running, and the full session life restarts from now.
        mHandler.removeCallbacks(mRefresh);
        if (mStarted && isRunning()) {
            mHandler.postDelayed(mRefresh, mSessionLife * 1000L);
        }
    }

    /** Asks the ad server off the UI thread; the answer goes to the click's adaptor, or is shown as an ad. */
    private void request(String path, final IRentavikAdaptor clickedAdaptor) {
        final String url = mServer + path;
        new Thread(new Runnable() {
            public void run() {
                final String answer = fetch(url);
                mHandler.post(new Runnable() {
                    public void run() {
                        if (mDestroyed) {
                            return;
                        }
                        // A failed fetch still reaches the clicked adaptor's handler as null,
                        // while a failed ad fetch is simply dropped.
                        if (clickedAdaptor != null) {
                            clickedAdaptor.getResponseHandler().onTrackClickResponse(answer);
                        } else if (answer != null) {
                            showAd(answer);
                        }
                    }
                });
            }
        }).start();
    }

    private String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so one next() returns the whole
            // body. An empty body gives an empty string, which then fails JSON parsing and is
            // logged.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            LOG.logError(TAG, "Ad server not reached: {0}", e);
            return null;
        }
    }

    private void showAd(String answer) {
        try {
            ResponseBean response = ResponseBean.fromJson(answer);
            String networkName = response.getResponseData().getNetworkName();
            // Rentavik's own adaptors are tried first; the Smaato name is checked only when none
            // matches, and any other name leaves adaptor null.
            IRentavikAdaptor adaptor = AbstractRentavikAdaptor.create(networkName, getContext(), mViewId);
            if (adaptor == null && SmaatoAdaptor.NETWORK_NAME.equals(networkName)) {
                adaptor = new SmaatoAdaptor(getContext(), mClientTargetingParams);
            }
            Utils.checkNotNull(adaptor, "Unknown network " + networkName);
            adaptor.init(response, this, this);
            View ad = adaptor.getNewAd();
            // An interstitial has no view: it starts itself and the banner keeps its ad.
            if (ad != null) {
                // The old view is removed and the old adaptor destroyed only after the new adaptor
                // yields a view, so a failed parse or init keeps the current ad on screen.
                removeAllViews();
                addView(ad);
                if (mAdaptor != null) {
                    mAdaptor.destroy();
                }
                mAdaptor = adaptor;
            }
        } catch (JSONException | IllegalArgumentException e) {
            LOG.logError(TAG, "No ad shown: {0}", e.getMessage());
        }
    }

    @Override
    public ViewGroup.LayoutParams resolveParameters() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void didLoad(String networkName, boolean isPrecache) {
        LOG.logInfo(TAG, "{0} ad loaded", networkName);
    }

    @Override
    public void failedToLoad(String networkName, boolean isPrecache, String reason) {
        LOG.logError(TAG, "{0} ad failed: {1}", networkName, reason);
    }

    @Override
    public void onExpand(String networkName, boolean isModal) {
        // Expanding stops refreshing so that a new ad cannot replace an open expansion; collapsing
        // restarts a full session-life wait.
        mExpanded = true;
        restartRefresh();
    }

    @Override
    public void onCollapse(String networkName) {
        mExpanded = false;
        restartRefresh();
    }

    @Override
    public void onHide(String networkName) {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(GONE);
        }
    }

    @Override
    public void onShow(String networkName) {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(VISIBLE);
        }
    }

    /** Reports the click to the ad server, and hands its answer to the adaptor's response handler. */
    @Override
    public void onClick(String viewId, String networkName) {
        // The adaptor is captured now, so the reply reaches the one that was clicked even if a
        // newer ad replaces it before the answer arrives.
        if (mAdaptor != null) {
            request("click?viewId=" + Uri.encode(viewId) + "&network=" + Uri.encode(networkName), mAdaptor);
        }
    }
}
