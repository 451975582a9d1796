/*
 * Collects Smaato banner settings from a server parameter map and from client targeting values,
 * then copies them onto a SOMABanner. initConfigurator must run before configure, because
 * configure only reads the fields it fills. Client targeting is handled before the server values
 * are read, so server age, gender and keywords replace earlier values only when present. The
 * lifecycle adaptor is stored separately and attached as the banner listener during configure.
 */
package com.rentavik.lib.component.networkcomponent.smaato;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;
import com.smaato.SOMA.SOMABanner;

import java.util.Date;
import java.util.Map;

class SmaatoConfigurator extends AbstractNetworkConfigurator<SOMABanner> {
	private String mAdSpaceId;
	private String mPubId;
	private String mKeywords;
	private String mQuerySearch;
	private Boolean mIsAnimationEnabled;
	private Integer mAge;
	private String mGender;

	private SmaatoLifecycleAdaptor mSmaatoLifecycleAdaptor;

	private static final LoggerExt LOG = LoggerExt.getInstance();
	private String mTag= "SmaatoConfigurator";

	@Override
	public void initConfigurator(Map<String, ?> paramsFromServer)
			throws IllegalArgumentException {

        applyClientTargetingIfAllowed(paramsFromServer);

        // pubID is required and checked here, while adSpaceID is passed through even when null.
        mPubId = (String) paramsFromServer.get("pubID");
        Utils.checkNotNull(mPubId, "pubID can not be null");

        LOG.logInfo(mTag, "pubID for mSmaato: {0}", mPubId);

        mAdSpaceId = (String) paramsFromServer.get("adSpaceID");

        LOG.logInfo(mTag, "adSpaceId for mSmaato: {0}", mAdSpaceId);

        Object tmp = paramsFromServer.get("age");
		// A missing age key keeps the earlier age, which may have come from the date of birth.
		mAge = tmp != null ? Utils.getIntValue((String)tmp, null) : mAge;

		tmp = paramsFromServer.get("gender");
		mGender = tmp != null ? (String)tmp : mGender;

		tmp = paramsFromServer.get("keywords");
		mKeywords = tmp != null ? (String)tmp : mKeywords;

		// Unlike the keys above, querySearch and isAnimationEnabled are reset to null when absent.
		mQuerySearch = (String) paramsFromServer.get("querySearch");
		tmp = paramsFromServer.get("isAnimationEnabled");
		// parseBoolean gives true only for "true" in any case, so a value such as "yes" turns
		// animation off.
		mIsAnimationEnabled = tmp != null ? Boolean.valueOf(Boolean.parseBoolean((String) tmp)) : null;
	}

	@Override
    protected void applyClientTargetingParamsToNetwork(Map<String, String> clientTargetingParams) {

        Date date = Utils.getDateFromString(clientTargetingParams.get("dateOfBirth"), "dd-MM-yyyy");
        try {
            // If getAge rejects the date with IllegalArgumentException, the previous age is kept.
            mAge = getAge(date);
        } catch (IllegalArgumentException e) {
            // no usable date of birth; age stays as it was
        }
        String val = clientTargetingParams.get("gender");
        // Only male or female, in any case, change the gender; other values leave the earlier one.
        if ("male".equalsIgnoreCase(val)) {
            mGender = "m";
        } else if ("female".equalsIgnoreCase(val)) {
            mGender = "f";
        }
        val = clientTargetingParams.get("keyWords");
        if (val != null) {
            // Spaces become commas, so "cars sports" is sent as "cars,sports".
            mKeywords = val.replace(' ', ',');
        }
    }

	@Override
	public void configure(SOMABanner banner) {
		banner.setPubID(mPubId);
		banner.setAdID(mAdSpaceId);

		// Optional settings are only pushed when non-null, so the banner keeps its own defaults
		// otherwise.
		if(mAge != null) banner.setAge(mAge);
		if(mGender != null) banner.setGender(mGender);
		if(mKeywords != null) banner.setKeywordSearch(mKeywords);
		if(mQuerySearch != null) banner.setQuerySearch(mQuerySearch);
		if(mIsAnimationEnabled!=null) banner.setAnimationOn(mIsAnimationEnabled);

		if(mSmaatoLifecycleAdaptor != null) banner.setListener(mSmaatoLifecycleAdaptor);
	}

	void setSmaatoLifecycleAdaptor(SmaatoLifecycleAdaptor smaatoLifecycleAdaptor) {
		this.mSmaatoLifecycleAdaptor = smaatoLifecycleAdaptor;
	}

	SmaatoLifecycleAdaptor getSmaatoLifecycleAdaptor() {
		return mSmaatoLifecycleAdaptor;
	}

}
