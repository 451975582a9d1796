/*
 * Runs after RentavikView reports a click. It opens the provider's URL through an ACTION_VIEW
 * intent, but only when the server replied and a URL exists.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentavik.lib.component.ITrackClickResponseHandler;
import com.rentavik.lib.network.beans.ResponseBean;

/** Opens the script creative's click URL once the ad server has taken the click. */
final class RentavikScriptTrackClickResponseHandler implements ITrackClickResponseHandler {
    private final Context mContext;
    private final RentavikScriptAdaptor.UrlProvider mUrlProvider;

    RentavikScriptTrackClickResponseHandler(Context context, ResponseBean.ResponseData responseData,
            RentavikScriptAdaptor.UrlProvider urlProvider, ResponseBean fullResponse) {
        mContext = context;
        mUrlProvider = urlProvider;
    }

    @Override
    public void onTrackClickResponse(String response) {
        // The URL is read when the reply arrives, not when the handler is built, so it reflects
        // the creative's current target.
        String url = mUrlProvider.getUrl();
        if (response != null && url != null) {
            // NEW_TASK lets a non-Activity context start the view intent.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
