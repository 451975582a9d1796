/*
 * A subclass reads the server's params in initConfigurator and applies them to a network object in
 * configure. It may call applyClientTargetingIfAllowed, which passes the client's targeting map to
 * applyClientTargetingParamsToNetwork only when the server permits it. setClientTargetingParams
 * must run before that call for the map to be seen. getAge turns a parsed birth date into years.
 */
package com.rentavik.lib.component.networkcomponent;

import com.rentavik.lib.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/** Turns the ad server's params for a network, and the client's targeting values, into settings of T. */
public abstract class AbstractNetworkConfigurator<T> {
    /** The server's param that, when "true", lets the client's targeting values in. */
    public static final String ALLOW_CLIENT_TARGETING = "allowClientTargeting";

    private Map<String, String> mClientTargetingParams;

    public abstract void initConfigurator(Map<String, ?> paramsFromServer) throws IllegalArgumentException;

    public abstract void configure(T objConfigure);

    protected abstract void applyClientTargetingParamsToNetwork(Map<String, String> clientTargetingParams);

    /** The client's targeting values: dateOfBirth (dd-MM-yyyy), gender and keyWords; null for none. */
    public void setClientTargetingParams(Map<String, String> clientTargetingParams) {
        mClientTargetingParams = clientTargetingParams;
    }

    protected void applyClientTargetingIfAllowed(Map<String, ?> paramsFromServer) {
        // Both conditions must hold: a map was set, and the server's value is exactly the string
        // "true". A missing key, "TRUE" or a non-string value all leave targeting off.
        if (mClientTargetingParams != null && "true".equals(paramsFromServer.get(ALLOW_CLIENT_TARGETING))) {
            applyClientTargetingParamsToNetwork(mClientTargetingParams);
        }
    }

    /** Whole years from the date of birth to today. */
    protected int getAge(Date dateOfBirth) throws IllegalArgumentException {
        Utils.checkNotNull(dateOfBirth, "Date of birth is null");
        Calendar birth = Calendar.getInstance();
        birth.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Subtracts a year while this year's birthday is still ahead. For a birth in month 6, day
        // 15, checked in month 6, day 10, a year difference of 24 becomes 23.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
