/*
 * Thin wrappers that pass the tag and message to android.util.Log at warning and info level.
 */
package cn.lansatec.util;

import android.util.Log;

/**
 * 日志
 */
public class LoggerUtil {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
