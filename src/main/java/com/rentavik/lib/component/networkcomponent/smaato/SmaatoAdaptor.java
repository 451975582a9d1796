/*
 * init feeds the server's params to a SmaatoConfigurator and installs a SmaatoLifecycleAdaptor
 * that turns banner events into listener calls. Each getNewAd then builds, configures and starts
 * loading a fresh SOMABanner. The client's targeting map reaches the configurator at construction,
 * before init. showPrecachedInterstitialAd, resume and destroy do nothing.
 */
package com.rentavik.lib.component.networkcomponent.smaato;

import android.content.Context;
import android.view.View;

import com.rentavik.lib.component.ILayoutParamsResolver;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.ITrackClickResponseHandler;
import com.rentavik.lib.network.beans.ResponseBean;
import com.smaato.SOMA.SOMABanner;

import java.util.Map;

/** Shows a Smaato banner, configured by SmaatoConfigurator from the ad server's params. */
public final class SmaatoAdaptor implements IRentavikAdaptor {
    public static final String NETWORK_NAME = "smaato";

    private final Context mContext;
    private final SmaatoConfigurator mConfigurator = new SmaatoConfigurator();
    private IRentavikAdaptorListener mListener;

    public SmaatoAdaptor(Context context, Map<String, String> clientTargetingParams) {
        mContext = context;
        mConfigurator.setClientTargetingParams(clientTargetingParams);
    }

    @Override
    public void init(ResponseBean response, IRentavikAdaptorListener listener, ILayoutParamsResolver resolver)
            throws IllegalArgumentException {
        mListener = listener;
        // Params are read before the lifecycle adaptor is set; if this throws, none is installed,
        // and RentavikView catches the exception and keeps its current ad.
        mConfigurator.initConfigurator(response.getResponseData().getParams());
        mConfigurator.setSmaatoLifecycleAdaptor(new SmaatoLifecycleAdaptor(listener));
    }

    @Override
    public View getNewAd() {
        SOMABanner banner = new SOMABanner(mContext);
        mConfigurator.configure(banner);
        // The banner is returned as soon as loading starts; the outcome arrives later through
        // SmaatoLifecycleAdaptor.
        banner.load();
        return banner;
    }

    @Override
    public View precacheAd() {
        return getNewAd();
    }

    // Smaato gives banners only.
    @Override
    public void precacheInterstitialAd() {
        mListener.failedToLoad(NETWORK_NAME, true, "No interstitials");
    }

    @Override
    public void showPrecachedInterstitialAd() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public RentavikAdType getAdType() {
        return RentavikAdType.BANNER_AD_TYPE;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    // The banner opens its own clicks; none reach the ad server.
    @Override
    public ITrackClickResponseHandler getResponseHandler() {
        return null;
    }

    @Override
    public boolean supports(String message) {
        return false;
    }
}
