/*
 * Runs MainActivity under Robolectric and reads back what it did. launch() takes the activity to
 * resumed and then drains the main looper, so answers posted there run before a test looks. logs()
 * and js() read the lines ShadowLog captured under a tag. get() and set() reach declared fields by
 * reflection, which is how reset() clears private statics, so reset() belongs before launch().
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenix.talkingfriends.jinke.LimitUtils;
import com.jinke.track.JKSdk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user does and reads what reaches the script and the SDK. The app keeps its
 * state in statics, which live on from one test to the next: reset() puts them back.
 */
public class Harness {
    public static void reset() throws Exception {
        JKSdk.configKeys = null;
        JKSdk.payAnswersPaid = false;
        SDKManager.CDN = "http://cdn.example/game";
        SDKManager.APK_UPDATE_URL = "";
        set(SDKManager.class, null, "IsDebug", false);
        set(SDKManager.class, null, "mLoginResult", null);
        LimitUtils.getInstance().setRealMsgUpdate(null);
    }

    public static ActivityController<MainActivity> launch() {
        // setup() runs create, start and resume, and the idle() after it runs the tasks those
        // steps posted to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // Runs only the tasks that are already due; tasks posted with a delay stay queued until
        // idleFor() moves the clock past them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The lines logged under tag, without the tag. */
    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // msg is the message alone, without tag or priority, so a ConchJNI line comes back as
            // "RunJS " followed by the script.
            lines.add(item.msg);
        }
        return lines;
    }

    /** The script calls made, as ConchJNI.RunJS received them. */
    public static List<String> js() {
        return logs("ConchJNI");
    }

    /** The text of the engine's view, which shows its game URL; null when no engine runs. */
    public static String gameUrl(MainActivity activity) {
        // With no child, getChildAt gives null, which fails the instanceof test and returns null.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return content instanceof TextView ? ((TextView) content).getText().toString() : null;
    }

    public static Object get(Class<?> cls, Object target, String name) throws Exception {
        // getDeclaredField sees only fields declared in cls itself, not inherited ones; pass a
        // null target for a static field.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    public static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
