package com.peldadex.sdk.utlis.googlepay;

import android.util.Log;

public class LoggerUtil {
    private String tag = LoggerUtil.class.getSimpleName();
    private static final int LOG_D = 0;
    /**
     * Levels select the android.util.Log method: 0 for debug, 1 for error, 2 for warn, 3 for info.
     */
    private static final int LOG_E = 1;
    private static final int LOG_W = 2;
    private static final int LOG_I = 3;

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * print log for dev
     *
     * @param msg String msg
     * @param args Object params
     */
    private void printLog(String msg, Object... args) {
        // Messages without an explicit level are logged at debug.
        printLog(LOG_D, msg, args);
    }
    /**
     * print log for dev
     *
     * @param msg String msg
     * @param args Object params
     */
    private void printLog(int level, String msg, Object... args) {
        msg = getFormatData(msg, args);
        switch (level){
            case LOG_D:
                Log.d(tag, msg);
                break;
            case LOG_E:
                Log.e(tag, msg);
                break;
            case LOG_W:
                Log.w(tag, msg);
                break;
            case LOG_I:
                Log.i(tag, msg);
                break;
            // Any level outside 0..3 falls back to debug.
            default:
                Log.d(tag, msg);
                break;
        }
    }

    /**
     * print Info log for develop
     *
     * @param msg String msg
     */
    public void printInfoLog(String msg) {
        // Passing "" makes args non-empty, so msg still goes through String.format. A literal % in
        // msg must be written as %% or formatting may throw.
        printInfoLog(msg, "");
    }

    /**
     * print Info log for develop
     *
     * @param msg String
     * @param args Object
     */
    public void printInfoLog(String msg, Object... args) {
        printLog(LOG_I, msg, args);
    }

    /**
     * print Warn log for develop
     *
     * @param msg String
     */
    public void printWarnLog(String msg) {
        printWarnLog(msg, "");
    }

    /**
     * print Warn log for develop
     *
     * @param msg String
     * @param args Object
     */
    public void printWarnLog(String msg, Object... args) {
        printLog(LOG_W, msg, args);
    }



    /**
     * print Debug log for develop
     *
     * @param msg String
     */
    public void printDebugLog(String msg) {
        printDebugLog(msg, "");
    }

    /**
     * print Debug log for develop
     *
     * @param msg String
     * @param args Object
     */
    public void printDebugLog(String msg, Object... args) {
        printLog(msg, args);
    }

    /**
     * print Error log for develop
     *
     * @param msg String
     */
    public void printErrorLog(String msg) {
        printErrorLog(msg, "");
    }

    /**
     * print Error log for develop
     *
     * @param msg String
     * @param args Object
     */
    public void printErrorLog(String msg, Object... args) {
        printLog(LOG_E, msg, args);
    }
    /**
     * get log format string
     *
     * @param msg String
     * @param args Object
     * @return String
     */
    private String getFormatData(String msg, Object... args) {
        // Only null or empty args skip formatting.
        if (args == null || args.length == 0) {
            return msg;
        }

        // Example: ("count=%s", 3) gives "count=3". Arguments beyond the format specifiers, such
        // as the "" added by the single-argument overloads, are ignored.
        msg = String.format(msg, args);
        return msg;
    }
}
