/*
 * Wraps android.util.Log so that info and error lines are written only when Constants.DEBUG is
 * true; the one-argument i uses a fixed tag. String.valueOf passes the text "null" in place of a
 * null message.
 */
package com.pridarix.jindouyun.util;

import android.util.Log;

import com.pridarix.jindouyun.common.Constants;

/**
 * 日志，只在 Constants.DEBUG 时输出
 */
public class LogUtil {

    private static final String TAG = "jindouyun";

    public static void i(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
