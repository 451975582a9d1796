/*
 * The answer parses into Serializable beans so that ScriptFullscreen can receive them through
 * intent extras. fromJson throws JSONException when the text isn't an object, when responseData or
 * networkName is missing, or when a numeric field can't be read as an int. A missing or null
 * optional field becomes null, and missing params leave an empty map.
 */
package com.rentavik.lib.network.beans;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The ad server's answer: {"offer": 0 or 1, "responseData": {"networkName", "adType":
 * {"extendedProperty"}, "url", "data", "interstitialShowtime", "isInterstitial", "dataType",
 * "params": {name: value}}}; every field but networkName may be left out.
 */
public class ResponseBean implements Serializable {
    private Integer mOffer;
    private ResponseData mResponseData;

    public static ResponseBean fromJson(String json) throws JSONException {
        JSONObject answer = new JSONObject(json);
        JSONObject data = answer.getJSONObject("responseData");
        ResponseBean bean = new ResponseBean();
        // Read through the null-tolerant helper, so {"offer": null} and a missing offer both give
        // null.
        bean.mOffer = getInteger(answer, "offer");
        ResponseData responseData = new ResponseData();
        responseData.mNetworkName = data.getString("networkName");
        responseData.mAdType = new AdType();
        // optJSONObject gives null for a missing or non-object adType, which getInteger turns into
        // a null property. The AdType itself is always created.
        responseData.mAdType.mExtendedProperty = getInteger(data.optJSONObject("adType"), "extendedProperty");
        responseData.mUrl = getString(data, "url");
        responseData.mData = getString(data, "data");
        responseData.mInterstitialShowtime = getInteger(data, "interstitialShowtime");
        responseData.mIsInterstitial = getInteger(data, "isInterstitial");
        responseData.mDataType = getInteger(data, "dataType");
        JSONObject params = data.optJSONObject("params");
        // The loop runs zero times when params is missing, because the iterator stays null. Each
        // value is stored as a string, so {"w": 320} becomes "320".
        for (Iterator<String> names = params != null ? params.keys() : null; names != null && names.hasNext();) {
            String name = names.next();
            responseData.mParams.put(name, params.getString(name));
        }
        bean.mResponseData = responseData;
        return bean;
    }

    private static Integer getInteger(JSONObject object, String name) throws JSONException {
        // Accepts a null object so that an absent nested object needs no separate check. getInt
        // also reads numeric strings; other text throws.
        return object == null || object.isNull(name) ? null : object.getInt(name);
    }

    private static String getString(JSONObject object, String name) throws JSONException {
        // Unlike getInteger, the object must be non-null; fromJson only passes responseData here.
        return object.isNull(name) ? null : object.getString(name);
    }

    public Integer getOffer() {
        return mOffer;
    }

    public ResponseData getResponseData() {
        return mResponseData;
    }

    public static class AdType implements Serializable {
        private Integer mExtendedProperty;

        public Integer getExtendedProperty() {
            return mExtendedProperty;
        }
    }

    public static class ResponseData implements Serializable {
        private String mNetworkName;
        private AdType mAdType;
        private String mUrl;
        private String mData;
        private Integer mInterstitialShowtime;
        private Integer mIsInterstitial;
        private Integer mDataType;
        /**
         * Final and created empty, so getParams never returns null; callers get the live map
         * itself.
         */
        private final HashMap<String, String> mParams = new HashMap<String, String>();

        public String getNetworkName() {
            return mNetworkName;
        }

        public AdType getAdType() {
            return mAdType;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getData() {
            return mData;
        }

        public Integer getInterstitialShowtime() {
            return mInterstitialShowtime;
        }

        public Integer getIsInterstital() {
            return mIsInterstitial;
        }

        public Integer getDataType() {
            return mDataType;
        }

        public HashMap<String, String> getParams() {
            return mParams;
        }
    }
}
