/*
 * Both events are always reported as not precached and under SmaatoAdaptor's network name; the
 * banner argument is ignored.
 */
package com.rentavik.lib.component.networkcomponent.smaato;

import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.smaato.SOMA.SOMABanner;

/** Turns the Smaato banner's answers into the adaptor listener's didLoad and failedToLoad. */
class SmaatoLifecycleAdaptor implements SOMABanner.AdListener {
    private final IRentavikAdaptorListener mListener;

    SmaatoLifecycleAdaptor(IRentavikAdaptorListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceiveAd(SOMABanner banner) {
        mListener.didLoad(SmaatoAdaptor.NETWORK_NAME, false);
    }

    @Override
    public void onFailedToReceiveAd(SOMABanner banner, String reason) {
        // Smaato's reason text is passed on unchanged for RentavikView to log.
        mListener.failedToLoad(SmaatoAdaptor.NETWORK_NAME, false, reason);
    }
}
