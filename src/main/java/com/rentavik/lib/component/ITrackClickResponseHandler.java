/*
 * RentavikView calls this on the thread that built the view, after a background fetch.
 */
package com.rentavik.lib.component;

public interface ITrackClickResponseHandler {
    /** The ad server's answer to the click, or null when it did not take it. */
    void onTrackClickResponse(String response);
}
