/*
 * RentavikView only logs didLoad and failedToLoad. It stops refreshing between onExpand and
 * onCollapse, toggles its first child on onHide and onShow, and turns onClick into a request to
 * the ad server.
 */
package com.rentavik.lib.component;

/** What an adaptor tells the banner about its ad. */
public interface IRentavikAdaptorListener {
    void didLoad(String networkName, boolean isPrecache);

    void failedToLoad(String networkName, boolean isPrecache, String reason);

    void onExpand(String networkName, boolean isModal);

    void onCollapse(String networkName);

    void onHide(String networkName);

    void onShow(String networkName);

    void onClick(String viewId, String networkName);
}
