/*
 * Launches the app once, lets three seconds of looper time pass, and then prints, each under a
 * "==" heading, the dialogs still open, what the content view holds, and the logged script and SDK
 * calls.
 */
package game;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric and prints what a user would see. Not a test: run it with
 * mvn -B test -Dtest=Launch (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        MainActivity activity = Harness.launch().get();
        Harness.idleFor(3000);
        System.out.println("== dialogs showing");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs() also lists dialogs that were dismissed later, so only those still
            // showing are printed.
            if (dialog.isShowing()) {
                System.out.println("  " + dialog.getClass().getSimpleName());
            }
        }
        String url = Harness.gameUrl(activity);
        System.out.println("== content view: " + (url == null ? "none" : "the engine's view, game URL: " + url));
        System.out.println("== script calls");
        for (String line : Harness.js()) {
            System.out.println("  " + line);
        }
        System.out.println("== SDK calls");
        for (String line : Harness.logs("JKSdk")) {
            System.out.println("  " + line);
        }
    }
}
