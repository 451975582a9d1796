/*
 * RentavikView calls init with the server's answer, then getNewAd, and adds the view it returns.
 * It calls resume when its activity shows again and destroy when it replaces or drops the adaptor.
 * Replies to click reports come back through getResponseHandler.
 */
package com.rentavik.lib.component;

import android.view.View;

import com.rentavik.lib.network.beans.ResponseBean;

/** An ad network's adaptor, which RentavikView makes for the network that the ad server names. */
public interface IRentavikAdaptor {
    enum RentavikAdType {
        BANNER_AD_TYPE,
        INTERSTITIAL_AD_TYPE
    }

    /** Takes the ad server's answer; throws IllegalArgumentException when it lacks what the network needs. */
    void init(ResponseBean response, IRentavikAdaptorListener listener, ILayoutParamsResolver resolver)
            throws IllegalArgumentException;

    /** The ad's view, or null for an interstitial, which starts itself. */
    View getNewAd();

    View precacheAd();

    void precacheInterstitialAd();

    void showPrecachedInterstitialAd();

    void resume();

    void destroy();

    RentavikAdType getAdType();

    String getNetworkName();

    /** Takes the ad server's answer to a click on the ad. */
    ITrackClickResponseHandler getResponseHandler();

    boolean supports(String message);
}
