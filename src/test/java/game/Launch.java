package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app under Robolectric and prints what a user would see. Not a test: run it with
 * mvn test -Dtest=Launch (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity activity = controller.get();
        System.out.println("== dialogs showing");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  " + dialog.getClass().getSimpleName());
            }
        }
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("== content view: " + (content == null ? "none" : content.getClass().getSimpleName()));
        if (content instanceof TextView) {
            System.out.println("  game URL: " + ((TextView) content).getText());
        }
        System.out.println("== script calls");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConchJNI")) {
            System.out.println("  " + item.msg);
        }
        System.out.println("== SDK calls");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JKSdk")) {
            System.out.println("  " + item.msg);
        }
    }
}
