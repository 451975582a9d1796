package com.smaato.SOMA;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Smaato ad network's banner, which can't be had here. It keeps the settings it
 * is given; load reports a failure to its listener without a pubID or ad id, and otherwise shows
 * the settings as a plain placeholder and reports an ad received.
 */
public class SOMABanner extends TextView {
    public interface AdListener {
        void onReceiveAd(SOMABanner banner);

        void onFailedToReceiveAd(SOMABanner banner, String reason);
    }

    private final Map<String, Object> mSettings = new TreeMap<String, Object>();
    private AdListener mListener;

    public SOMABanner(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(21, 101, 192));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setPubID(String pubID) {
        mSettings.put("pubID", pubID);
    }

    public void setAdID(String adID) {
        mSettings.put("adID", adID);
    }

    public void setAge(int age) {
        mSettings.put("age", age);
    }

    public void setGender(String gender) {
        mSettings.put("gender", gender);
    }

    public void setKeywordSearch(String keywords) {
        mSettings.put("keywords", keywords);
    }

    public void setQuerySearch(String query) {
        mSettings.put("querySearch", query);
    }

    public void setAnimationOn(boolean animationOn) {
        mSettings.put("animation", animationOn);
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public void load() {
        if (mSettings.get("pubID") == null || mSettings.get("adID") == null) {
            mListener.onFailedToReceiveAd(this, "pubID and ad id are required");
            return;
        }
        setText("Smaato ad " + mSettings);
        mListener.onReceiveAd(this);
    }
}
