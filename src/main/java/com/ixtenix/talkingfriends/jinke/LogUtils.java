/*
 * Thin wrapper that writes info-level messages to the Android log under the given tag.
 */
package com.ixtenix.talkingfriends.jinke;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
