package layaair.game.browser;

import android.util.Log;

/**
 * Stand-in for the LayaAir engine's Java-to-script callback: each call is logged.
 */
public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", "CallBackToJS " + cls.getSimpleName() + "." + method + " " + value);
    }
}
