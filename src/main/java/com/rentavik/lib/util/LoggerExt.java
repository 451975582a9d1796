/*
 * One logger instance for the whole process, so a level set anywhere filters every caller; each
 * public method fixes a priority and passes to log, which formats with MessageFormat only for
 * messages that pass.
 */
package com.rentavik.lib.util;

import android.util.Log;

import java.text.MessageFormat;

/**
 * The library's logger: formats each message with MessageFormat and logs it when its priority
 * (android.util.Log's levels) is at or above the level set.
 */
public final class LoggerExt {
    private static final LoggerExt INSTANCE = new LoggerExt();
    private int mLevel = Log.DEBUG;

    public static LoggerExt getInstance() {
        return INSTANCE;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void logDebug(String tag, String pattern, Object... args) {
        log(Log.DEBUG, tag, pattern, args);
    }

    public void logInfo(String tag, String pattern, Object... args) {
        log(Log.INFO, tag, pattern, args);
    }

    public void logError(String tag, String pattern, Object... args) {
        log(Log.ERROR, tag, pattern, args);
    }

    private void log(int priority, String tag, String pattern, Object[] args) {
        // Android priorities rise with severity, so at level INFO (4) a DEBUG (3) message is
        // dropped while an ERROR (6) message passes.
        if (priority >= mLevel) {
            // A message without arguments is logged as it is, so quotes and braces in it stay.
            Log.println(priority, tag, args.length == 0 ? pattern : MessageFormat.format(pattern, args));
        }
    }
}
