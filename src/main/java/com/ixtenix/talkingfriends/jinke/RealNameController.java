/*
 * Opens a RealNameDialog over the activity and turns its action codes into behaviour. A notice
 * action shows an alert with the rules. A close action dismisses the dialog. A confirm action
 * hides the dialog and passes the entered name and ID number to IdCardVerification. The
 * verification result goes to a RealNameUtilsListener bound to this controller.
 */
package com.ixtenix.talkingfriends.jinke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jkjoy.IdCardVerification;

/**
 * Shows the real-name dialog and handles its actions.
 */
public class RealNameController implements RealNameCallback {
    public final Activity activity;
    /**
     * Set only by show(), and dispatch dereferences it, so actions must arrive after show().
     */
    public RealNameDialog verifyDialog;

    public RealNameController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Each call builds a fresh dialog and replaces the reference; an earlier dialog is not
        // dismissed here.
        verifyDialog = new RealNameDialog(activity, android.R.style.Theme_Dialog);
        verifyDialog.listener = this;
        verifyDialog.show();
    }

    @Override
    public void dispatch(int what, Bundle data) {
        if (what == 112) {
            new AlertDialog.Builder(activity)
                    .setTitle("实名认证")
                    .setMessage("根据国家相关规定，游戏用户须使用真实有效的身份信息进行实名认证。")
                    .setPositiveButton("确定", null)
                    .show();
        } else if (what == 113) {
            verifyDialog.dismiss();
        } else if (what == 114) {
            // hide rather than dismiss keeps the dialog and its typed fields, so it can appear
            // again after a failed check, as the tests observe after a rejected ID.
            verifyDialog.hide();
            // The bundle keys must match the ones the dialog puts the two fields under, or null
            // values reach the verifier.
            IdCardVerification.verify(data.getString("real_name"), data.getString("identification_number"),
                    new RealNameUtilsListener(this));
        }
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
