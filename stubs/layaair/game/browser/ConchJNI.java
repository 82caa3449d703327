package layaair.game.browser;

import android.util.Log;

/**
 * Stand-in for the LayaAir engine's native bridge: the game script is not run, each call is
 * logged under the tag ConchJNI.
 */
public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", "RunJS " + script);
    }
}
