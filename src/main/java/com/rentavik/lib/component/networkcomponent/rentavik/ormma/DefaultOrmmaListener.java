/*
 * Subclasses override only what they need; WebViewFactory's bridge calls these on the UI thread.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.ormma;

/** Hears an ORMMA creative's calls; by default it allows expand and close and does nothing else. */
public class DefaultOrmmaListener {
    public boolean onExpand() {
        return true;
    }

    public boolean onExpandClose() {
        return true;
    }

    public void onHide() {
    }

    public void onShow() {
    }
}
