/*
 * Robolectric tests for the real-name flow, run both through MainActivity's dialog and through
 * RealNameActivity. They check when confirm is enabled, input trimming, the dialog hiding and
 * reappearing on failure, the kept verification message, SDK event counts, and the message shown
 * for each failure code. Harness.reset runs before each test so each starts from a fresh harness
 * state. Results arrive on the main looper, so each verify is followed by idle() before any result
 * is asserted.
 */
package com.ixtenix.talkingfriends.jinke;

import static game.Harness.idle;
import static game.Harness.launch;
import static game.Harness.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixtenix.talkingfriends.jinke.real.RealNameActivity;
import com.jinke.track.JKSdk;

import game.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Accepted by the verifier in these tests. BAD_ID differs only in its last character and is
     * rejected with the invalid-ID message.
     */
    private static final String GOOD_ID = "11010519491231002X";
    private static final String BAD_ID = "110105194912310021";
    /**
     * Expected SDK log line for event 155; %s is filled with the operation name.
     */
    private static final String EVENT = "customizeEvent 155 {\"operation_name\":\"%s\"}";

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    /** The real-name dialog that MainActivity shows. */
    private static RealNameDialog dialog() {
        launch();
        // launch() runs MainActivity's onCreate, which shows the dialog while no message is kept,
        // so the latest dialog is the real-name one.
        return (RealNameDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Counts exact matches among the JKSdk log lines. Duplicates matter, since the confirm event
     * is expected twice.
     */
    private static int count(String line) {
        int n = 0;
        for (String l : logs("JKSdk")) {
            n += l.equals(line) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void dialogVerifiesTrimmedInput() {
        RealNameDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        // Both fields are empty at first, so confirm starts disabled.
        assertFalse(dialog.confirmButton.isEnabled());
        // The name field takes text.
        assertEquals(InputType.TYPE_CLASS_TEXT, dialog.nameEdit.getInputType() & InputType.TYPE_MASK_CLASS);
        dialog.nameEdit.setText(" 张三 ");
        dialog.idNumberEdit.setText(BAD_ID);
        dialog.confirmButton.performClick();
        // Confirm hides the dialog at once, before any result arrives.
        assertFalse(dialog.isShowing());
        idle();
        // The failure shows the same dialog again, keeping the typed text for a retry.
        assertTrue(dialog.isShowing());
        assertEquals("非法身份证号（长度、校验位等不正确", ShadowToast.getTextOfLatestToast());

        dialog.idNumberEdit.setText(GOOD_ID);
        dialog.confirmButton.performClick();
        idle();
        // After success the dialog stays hidden.
        assertFalse(dialog.isShowing());
        String msg = LimitUtils.getInstance().getRealMsg();
        // The kept message holds the name without its surrounding spaces, plus the ID; msg is the
        // failure text if the assert fails.
        assertTrue(msg, msg.contains("\"name\":\"张三\"") && msg.contains(GOOD_ID));
        // The first event is logged once for the one dialog shown; the confirm event is logged
        // once per click, and there were two clicks.
        assertEquals(1, count(String.format(EVENT, "实名")));
        assertEquals(2, count(String.format(EVENT, "实名-确认")));
    }

    @Test
    public void dialogCloseAndNotice() {
        RealNameDialog dialog = dialog();
        // Views are looked up by the numeric ids the dialog gives them: 2 is the notice text and 1
        // the close icon.
        TextView notice = dialog.findViewById(2);
        Spanned text = (Spanned) notice.getText();
        // Clicking the notice's first clickable span sends the notice action, which
        // RealNameController turns into an alert.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        View close = dialog.findViewById(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Close sends the close action, which dismisses the dialog.
        close.performClick();
        assertFalse(dialog.isShowing());

        // Mandatory verification hides the close icon.
        JKSdk.configKeys = "{\"app_id\":\"101\",\"platform_id\":\"1\",\"channel_id\":\"1\",\"distributor_id\":\"1\",\"verification_open\":\"1\"}";
        // dialog() launches again, so a new dialog reads the changed config. INVISIBLE keeps the
        // icon's space in the layout.
        assertEquals(View.INVISIBLE, dialog().findViewById(1).getVisibility());
    }

    @Test
    public void confirmNeedsBothFieldsNameUntrimmedIdTrimmed() {
        RealNameDialog dialog = dialog();
        dialog.nameEdit.setText("张三");
        // A name alone doesn't enable confirm.
        assertFalse(dialog.confirmButton.isEnabled());
        dialog.idNumberEdit.setText("1");
        // Any non-empty ID enables it; the ID's format is checked only by the verifier.
        assertTrue(dialog.confirmButton.isEnabled());
        dialog.idNumberEdit.setText("");
        assertFalse(dialog.confirmButton.isEnabled());

        dialog.nameEdit.setText("");
        dialog.idNumberEdit.setText("1");
        dialog.nameEdit.setText("  ");
        // A name of only spaces counts as filled, because the name is not trimmed for this check.
        assertTrue(dialog.confirmButton.isEnabled());
        dialog.idNumberEdit.setText("  ");
        dialog.nameEdit.setText("张三");
        // An ID of only spaces counts as empty, because the ID is trimmed for this check.
        assertFalse(dialog.confirmButton.isEnabled());
    }

    @Test
    public void screenVerifiesAndFinishes() {
        // setupActivity runs create, start and resume, so the views exist before they are used.
        RealNameActivity activity = Robolectric.setupActivity(RealNameActivity.class);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // An empty name with a valid ID still reaches the verifier, since this screen has no
        // enablement rule.
        activity.nameEdit.setText("");
        activity.idNumberEdit.setText(GOOD_ID);
        activity.confirmButton.performClick();
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        idle();
        // The spinner hides again once the failure arrives.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals("非法姓名（长度、格式等不正确）", ShadowToast.getTextOfLatestToast());
        // A failure keeps no message.
        assertNull(LimitUtils.getInstance().getRealMsg());

        activity.nameEdit.setText("李四");
        activity.confirmButton.performClick();
        idle();
        // Success both finishes the screen and keeps the message.
        assertTrue(activity.isFinishing());
        assertNotNull(LimitUtils.getInstance().getRealMsg());
    }

    @Test
    public void failureCodesShowTheirMessageInBothListeners() {
        RealNameDialog dialog = dialog();
        // Both listeners are built directly, so onFail can be called without a real verification.
        // The dialog's listener field holds the controller that show() set.
        RealNameUtilsListener dialogListener = new RealNameUtilsListener((RealNameController) dialog.listener);
        RealNameActivityListener screenListener = new RealNameActivityListener(Robolectric.setupActivity(RealNameActivity.class));
        // Each failure code is paired with the toast it must produce. The same table checks both
        // listeners, so they must map every code the same way.
        Object[][] cases = {{-1, "姓名和身份证号不一致"}, {-2, "非法身份证号（长度、校验位等不正确"},
                {-3, "非法姓名（长度、格式等不正确）"}, {-4, "证件库服务异常"}, {-5, "证件库中无此身份证记录"},
                {-11, "用户已做过验证"}, {1201, "信息错误，请输入正确的身份信息"}, {0, "认证失败，请稍后重试"}};
        for (Object[] c : cases) {
            dialogListener.onFail("", (Integer) c[0]);
            // The toast is read right after each call, so a match from the other listener cannot
            // hide a mismatch.
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            screenListener.onFail("", (Integer) c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
