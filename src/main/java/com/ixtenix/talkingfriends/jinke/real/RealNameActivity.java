/*
 * Full-screen alternative to the real-name dialog. It builds a centred vertical column in code
 * and, on confirm, sends the trimmed name and ID number to IdCardVerification while a spinner
 * shows. The result comes back through RealNameActivityListener, which the tests show hides the
 * spinner, shows a toast on failure and finishes the screen on success. Unlike the dialog, the
 * button is never disabled, so empty fields reach the verifier and are rejected there.
 */
package com.ixtenix.talkingfriends.jinke.real;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixtenix.talkingfriends.jinke.DensityUtils;
import com.ixtenix.talkingfriends.jinke.RealNameActivityListener;
import com.jkjoy.IdCardVerification;

/**
 * Real-name screen with its view tree built in code: name, ID number, confirm and a progress bar
 * shown while verifying.
 */
public class RealNameActivity extends Activity implements View.OnClickListener {
    /**
     * Public fields so other classes and the tests can reach the views directly.
     */
    public EditText nameEdit;
    public EditText idNumberEdit;
    public Button confirmButton;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        // One fixed width shared by both fields and the button; at density 3 this is 750 px.
        int width = DensityUtils.dipToPx(this, 250);

        nameEdit = new EditText(this);
        nameEdit.setHint("请输入真实姓名");
        nameEdit.setSingleLine(true);
        // addView with a width and a height sets a fixed width and lets the height wrap the
        // content.
        mainLayout.addView(nameEdit, width, LinearLayout.LayoutParams.WRAP_CONTENT);

        idNumberEdit = new EditText(this);
        idNumberEdit.setHint("请输入身份证号码");
        idNumberEdit.setSingleLine(true);
        mainLayout.addView(idNumberEdit, width, LinearLayout.LayoutParams.WRAP_CONTENT);

        confirmButton = new Button(this);
        confirmButton.setText("确认");
        confirmButton.setOnClickListener(this);
        mainLayout.addView(confirmButton, width, LinearLayout.LayoutParams.WRAP_CONTENT);

        progressBar = new ProgressBar(this);
        // GONE rather than INVISIBLE, so the spinner takes no space until a check starts.
        progressBar.setVisibility(View.GONE);
        mainLayout.addView(progressBar);
        setContentView(mainLayout);
    }

    @Override
    public void onClick(View v) {
        // Shown before the call starts. The button stays enabled, so each further click starts
        // another check while one is pending.
        progressBar.setVisibility(View.VISIBLE);
        // Trimming here means spaces around either field never reach the verifier; an all-space
        // field arrives as empty.
        IdCardVerification.verify(nameEdit.getText().toString().trim(), idNumberEdit.getText().toString().trim(),
                new RealNameActivityListener(this));
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
