/*
 * Every finger lift counts as a click. It is reported before the event reaches the child, so the
 * listener hears it even when the child consumes the touch.
 */
package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.rentavik.lib.component.IRentavikAdaptorListener;

/** Holds an ad's view and reports a click on it to the listener; the touch goes on to the view. */
public class ClickAwareWrapper extends FrameLayout {
    private final IRentavikAdaptorListener mListener;
    private final String mViewId;
    private final String mNetworkName;

    public ClickAwareWrapper(Context context, IRentavikAdaptorListener listener, String viewId, String networkName) {
        super(context);
        mListener = listener;
        mViewId = viewId;
        mNetworkName = networkName;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, so one tap reports once; a drag that ends with a lift reports
        // too.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mListener.onClick(mViewId, mNetworkName);
        }
        return super.dispatchTouchEvent(event);
    }
}
