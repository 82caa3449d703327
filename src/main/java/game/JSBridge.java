/*
 * Static hooks for the splash screen. The text, colour, loading and tip setters do nothing. Only
 * showSplash and hideSplash act, through the shared mSplashDialog. hideSplash does nothing if
 * showSplash has never run.
 */
package game;

import android.content.Context;

import org.json.JSONArray;

public class JSBridge {

    public static SplashDialog mSplashDialog;

    public static void showTextInfo(boolean v) {
    }

    public static void bgColor(String color) {
    }

    public static void loading(double alpha) {
    }

    public static void setFontColor(String color) {
    }

    public static void setTips(JSONArray tips) {
    }

    public static void hideSplash() {
        if (mSplashDialog == null) {
            return;
        }

        mSplashDialog.dismissSplash();

    }

    public static void showSplash(Context context) {
        mSplashDialog = new SplashDialog(context);
        mSplashDialog.showSplash();
    }

}
