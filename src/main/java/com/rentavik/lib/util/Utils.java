/*
 * Static conversions for ad answer fields and requests; each turns absent or bad input into a
 * fallback (null, a default, or an exception with the caller's message) instead of letting a parse
 * error escape.
 */
package com.rentavik.lib.util;

import com.rentavik.lib.network.beans.CreativeDataType;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utils {
    public static void checkNotNull(Object value, String message) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The type whose ordinal is the code, or null for an unknown code. */
    public static CreativeDataType getDataTypeByCode(Integer code) {
        CreativeDataType[] types = CreativeDataType.values();
        // The code is an ordinal, so reordering the enum's constants changes what each code means;
        // with n constants, 0 to n-1 map to a type and anything else gives null.
        return code != null && code >= 0 && code < types.length ? types[code] : null;
    }

    /** The UTF-8 bytes of the data to post; null for none. */
    public static byte[] getParamsBytes(String params) {
        return params != null ? params.getBytes(StandardCharsets.UTF_8) : null;
    }

    public static Integer getIntValue(String value, Integer defaultValue) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The date in the given SimpleDateFormat pattern, or null when there is none. */
    public static Date getDateFromString(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made per call, as the class is not thread-safe; Locale.US
            // keeps the parsing of month and day names independent of the device locale.
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
