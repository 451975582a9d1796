/*
 * The static create factory picks the subclass by network name. init stores the answer, the
 * listener and the resolver, then validates the params, and protected getters hand these to
 * subclasses. Because it also implements ILaunchable, a subclass can be started through
 * ActivtyLauncher. destroy only sets a flag, which subclasses read through isDestroyed.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;

import com.rentavik.lib.component.ILayoutParamsResolver;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.activitylauncher.ILaunchable;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Utils;

import java.util.Map;

/** The base of the Rentavik networks' adaptors: holds what the ad server answered and whom to tell. */
public abstract class AbstractRentavikAdaptor implements IRentavikAdaptor, ILaunchable {
    private final Context mContext;
    private final String mViewId;
    protected String mTag;
    protected ResponseBean.ResponseData mResponseData;
    private ResponseBean mFullResponse;
    private IRentavikAdaptorListener mAdaptorListener;
    private ILayoutParamsResolver mLayoutParamsResolver;
    private boolean mDestroyed;

    protected AbstractRentavikAdaptor(Context context, String viewId) {
        mContext = context;
        mViewId = viewId;
    }

    /** The adaptor of this package for the network, or null when none has that name. */
    public static AbstractRentavikAdaptor create(String networkName, Context context, String viewId) {
        // Only RentavikScriptAdaptor's name matches; any other name, null included, gives null,
        // after which RentavikView tries the Smaato name.
        return RentavikScriptAdaptor.NETWORK_NAME.equals(networkName) ? new RentavikScriptAdaptor(context, viewId) : null;
    }

    @Override
    public void init(ResponseBean response, IRentavikAdaptorListener listener, ILayoutParamsResolver resolver)
            throws IllegalArgumentException {
        mFullResponse = response;
        mResponseData = response.getResponseData();
        mAdaptorListener = listener;
        mLayoutParamsResolver = resolver;
        // Validation runs last, so every field is already set even when it throws.
        checkParameters(mResponseData.getParams());
    }

    protected void checkParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        // The base check rejects only a null map; subclasses override this to require their own
        // params.
        Utils.checkNotNull(paramsFromServer, "Params from server are null");
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getViewId() {
        return mViewId;
    }

    protected ResponseBean.ResponseData getResponseData() {
        return mResponseData;
    }

    protected ResponseBean getFullResponse() {
        return mFullResponse;
    }

    protected IRentavikAdaptorListener getAdaptorListener() {
        return mAdaptorListener;
    }

    protected ILayoutParamsResolver getLayoutParamsResolver() {
        return mLayoutParamsResolver;
    }

    protected boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }
}
