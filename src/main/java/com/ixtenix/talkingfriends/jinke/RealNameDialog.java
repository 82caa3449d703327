/*
 * Builds a non-cancelable real-name dialog entirely in code: a top row with a close icon and a
 * logo, a notice line with a tappable details link, then name and ID-number fields and a confirm
 * button. Views are tied together by the integer IDs 1 to 8, which both the RelativeLayout rules
 * and onClick depend on. Text watchers on the two fields enable the confirm button only while both
 * hold text, and the Done key reuses the button's click. Clicks become listener.dispatch calls
 * with code 112, 113 or 114; the confirm code carries the trimmed name and ID number in a Bundle.
 * Opening the dialog and confirming also report events through LimitUtils.
 */
package com.ixtenix.talkingfriends.jinke;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.NumberKeyListener;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Non-cancelable real-name input dialog with its view tree built in code. Clicks on the close
 * icon, the notice link and the confirm button go to listener.
 */
public class RealNameDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public View idDivider;
    public View nameDivider;
    public EditText idNumberEdit;
    public EditText nameEdit;
    public VerifyButton confirmButton;
    /**
     * Receives the dialog's dispatch codes. It is assigned from outside after construction and may
     * be null, in which case dispatches are skipped.
     */
    public RealNameCallback listener;
    public RelativeLayout noticeLayout;
    public RelativeLayout inputLayout;
    /**
     * Width in dp of both fields, both dividers and the button. The constructor builds the layout
     * right away, so changing this value afterwards does not resize existing views.
     */
    public int inputWidth = 250;


    public RealNameDialog(Context context, int themeResId) {

        super(context, themeResId);

        // Must be stored before buildLayout runs, because every view and every dp conversion reads
        // this field.
        this.context = context;

        // The view tree, window feature and content view are all set up here, before onCreate.
        // Each construction also reports the opening event.
        buildLayout();
    }


    public final void buildLayout() {

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 346), DensityUtils.dipToPx(context, 300));
        mainLayout.setLayoutParams(layoutParams);

        RelativeLayout topLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        topLayout.setLayoutParams(topLayoutParams);

        // setBackground exists from API 16; older devices clear the background through the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            topLayout.setBackground(null);
        } else {
            topLayout.setBackgroundDrawable(null);
        }

        ImageView backImageView = new ImageView(context);
        backImageView.setOnClickListener(this);
        // ID 1 marks the close icon for onClick.
        backImageView.setId(1);
        backImageView.setPadding(DensityUtils.dipToPx(context, 8), DensityUtils.dipToPx(context, 8), DensityUtils.dipToPx(context, 8), DensityUtils.dipToPx(context, 8));

        backImageView.setBackgroundResource(R.drawable.icon_close_real);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backLayoutParams.topMargin = DensityUtils.dipToPx(context, 10);
        backLayoutParams.rightMargin = DensityUtils.dipToPx(context, 10);
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // While LimitUtils reports verification as open, the close icon is hidden but still takes
        // up its space in the row. The user then has no close control.
        if (LimitUtils.getInstance().isVerificationOpen()) {
            backImageView.setVisibility(View.INVISIBLE);
        } else {
            backImageView.setVisibility(View.VISIBLE);
        }
        topLayout.addView(backImageView, backLayoutParams);

        //logo
        ImageView logoImageView = new ImageView(context);
        // "1".equals also works when the config value is null, in which case the logo is shown.
        String hideLogoValue = ConfigManager.getInstance().get("hide_logo");
        if ("1".equals(hideLogoValue)) {
            logoImageView.setVisibility(View.INVISIBLE);
        } else {
            logoImageView.setVisibility(View.VISIBLE);
        }
        // The drawable is looked up by name at runtime. If it is missing, loadDrawable returns
        // null and the image view stays empty.
        logoImageView.setImageDrawable(loadDrawable(context, "icon_logo"));
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoLayoutParams.topMargin = DensityUtils.dipToPx(context, 16);
        topLayout.addView(logoImageView, logoLayoutParams);
        mainLayout.addView(topLayout);

        /****************************************分割线*****************************************************/

        noticeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams noticeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noticeLayout.setLayoutParams(noticeLayoutParams);
        noticeLayout.setPadding(0, 0, 0, DensityUtils.dipToPx(context, 5));
        noticeLayout.setGravity(Gravity.CENTER_VERTICAL);


        SpannableStringBuilder spStr = new SpannableStringBuilder("应政策要求，游戏用户须进行实名认证  详情>");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap on the link sends code 112 with no data.
                if (listener != null) {
                    listener.dispatch(112, null);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link color and removes the default underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        // The range 17 to 22 covers the two spaces and the three characters 详情>. The text up to
        // 实名认证 is 17 characters long and the whole string is 22. Changing the text means
        // recomputing both offsets, because an end past the length makes setSpan throw.
        spStr.setSpan(clickableSpan, 17, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDF0615")), 17, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        TextView noticeTextView = new TextView(context);
        RelativeLayout.LayoutParams noticeTextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noticeTextLayoutParams.topMargin = DensityUtils.dipToPx(context, 5);
        noticeTextView.setLayoutParams(noticeTextLayoutParams);
        noticeTextView.setPadding(0, DensityUtils.dipToPx(context, 5), 0, DensityUtils.dipToPx(context, 5));
        noticeTextView.setTextSize(13);
        // ID 2 anchors the input block. onClick has no case for this ID, so taps outside the link
        // do nothing.
        noticeTextView.setId(2);
        noticeTextView.setTextColor(Color.parseColor("#FF5D5D5D"));
        noticeTextView.setTypeface(Typeface.DEFAULT_BOLD);
        noticeTextView.setOnClickListener(this);
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        noticeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        noticeTextView.setText(spStr);
        noticeLayout.addView(noticeTextView);

        /****************************************分割线*****************************************************/

        inputLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputLayoutParams.addRule(RelativeLayout.BELOW, 2);
        inputLayout.setLayoutParams(inputLayoutParams);
        inputLayout.setPadding(DensityUtils.dipToPx(context, 29), 0, DensityUtils.dipToPx(context, 29), 0);

        nameEdit = new EditText(context);
        RelativeLayout.LayoutParams nameEditLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, inputWidth), DensityUtils.dipToPx(context, 40));
        nameEditLayoutParams.topMargin = DensityUtils.dipToPx(context, 25);
        // IDs 4 to 8 chain the column: name field (4), its divider below 4 (6), ID field below 6
        // (5), its divider below 5 (7), and the button below 7 (8).
        nameEdit.setId(4);
        nameEdit.setLayoutParams(nameEditLayoutParams);
        nameEdit.setHint("请输入真实姓名");
        nameEdit.setTextSize(15);
        nameEdit.setSingleLine(true);
        nameEdit.setMaxLines(1);
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nameEdit.setBackground(null);
        } else {
            nameEdit.setBackgroundDrawable(null);
        }
        // NO_EXTRACT_UI stops the keyboard from opening a full-screen editor in landscape, so the
        // dialog stays visible.
        nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        Drawable nameEditDrawable = loadDrawable(context, "icon_real_name");
        nameEdit.setCompoundDrawablesWithIntrinsicBounds(nameEditDrawable, null, null, null);
        nameEdit.setCompoundDrawablePadding(DensityUtils.dipToPx(context, 8));
        inputLayout.addView(nameEdit);

        nameDivider = new View(context);
        RelativeLayout.LayoutParams nameDividerLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, inputWidth), DensityUtils.dipToPx(context, 1));
        nameDividerLayoutParams.addRule(RelativeLayout.BELOW, 4);
        // The -10 dp margin pulls the 1 dp divider up into the bottom of the 40 dp field above it.
        nameDividerLayoutParams.topMargin = DensityUtils.dipToPx(context, -10);
        nameDivider.setLayoutParams(nameDividerLayoutParams);
        nameDivider.setId(6);
        nameDivider.setBackgroundColor(Color.parseColor("#FFDEDEDE"));
        inputLayout.addView(nameDivider);

        idNumberEdit = new EditText(context);
        RelativeLayout.LayoutParams idNumberEditLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, inputWidth), DensityUtils.dipToPx(context, 40));
        idNumberEditLayoutParams.addRule(RelativeLayout.BELOW, 6);
        idNumberEditLayoutParams.topMargin = DensityUtils.dipToPx(context, 25);
        idNumberEdit.setId(5);
        idNumberEdit.setLayoutParams(idNumberEditLayoutParams);
        idNumberEdit.setHint("请输入身份证号码");
        idNumberEdit.setTextSize(15);
        idNumberEdit.setSingleLine(true);
        idNumberEdit.setMaxLines(1);
        idNumberEdit.setFocusable(true);
        // Focus navigation goes up to the name field (4) and down to the confirm button (8).
        idNumberEdit.setNextFocusUpId(4);
        idNumberEdit.setNextFocusDownId(8);
        idNumberEdit.setTypeface(Typeface.DEFAULT);
        // ID numbers are limited to 18 characters.
        idNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        // Only digits, x and X are accepted; typing 'a', for example, is ignored. The text input
        // type keeps a full keyboard so that X can be typed.
        idNumberEdit.setKeyListener(new NumberKeyListener() {
            @Override
            public char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5',
                        '6', '7', '8', '9', '0', 'x', 'X'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            idNumberEdit.setBackground(null);
        } else {
            idNumberEdit.setBackgroundDrawable(null);
        }
        idNumberEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        Drawable idNumberEditDrawable = loadDrawable(context, "icon_identity");
        // Index 2 is the right-hand drawable. Passing it back means only the left icon changes.
        idNumberEdit.setCompoundDrawablesWithIntrinsicBounds(idNumberEditDrawable, null, idNumberEdit.getCompoundDrawables()[2], null);
        idNumberEdit.setCompoundDrawablePadding(DensityUtils.dipToPx(context, 8));
        inputLayout.addView(idNumberEdit);


        idDivider = new View(context);
        RelativeLayout.LayoutParams idDividerLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, inputWidth), DensityUtils.dipToPx(context, 1));
        idDividerLayoutParams.addRule(RelativeLayout.BELOW, 5);
        idDividerLayoutParams.topMargin = DensityUtils.dipToPx(context, -10);
        idDivider.setLayoutParams(idDividerLayoutParams);
        idDivider.setId(7);
        idDivider.setBackgroundColor(Color.parseColor("#FFDEDEDE"));
        inputLayout.addView(idDivider);

        /***********************************************分割线********************************************/

        confirmButton = new VerifyButton(context);
        // The button starts disabled with the pale color; the text watchers below are what enable
        // it.
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundColor(Color.parseColor("#FFF9ACAC"));

        RelativeLayout.LayoutParams confirmLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, inputWidth), DensityUtils.dipToPx(context, 40));
        confirmLayoutParams.addRule(RelativeLayout.BELOW, 7);
        confirmLayoutParams.topMargin = DensityUtils.dipToPx(context, 25);
        confirmButton.setId(8);
        confirmButton.setLayoutParams(confirmLayoutParams);
        confirmButton.setText("确认");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setOnClickListener(this);
        confirmButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focused, the button turns red with larger text. When not focused, it goes
                // back to the watchers' colors: strong pink if enabled, pale if disabled.
                confirmButton.setBackgroundColor(hasFocus ? Color.RED : Color.parseColor(confirmButton.isEnabled() ? "#FFFF686B" : "#FFF9ACAC"));
                confirmButton.setTextSize(hasFocus ? 20 : 16);
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit first disables the button. It is enabled again only if this field is
                // non-empty and the trimmed ID number is non-empty as well. For example, name "A"
                // with an empty ID field stays disabled.
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundColor(Color.parseColor("#FFF9ACAC"));

                if (TextUtils.isEmpty(s)) {

                } else {

                    String idNumber = idNumberEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(idNumber)) {

                    } else {

                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundColor(Color.parseColor("#FFFF686B"));
                    }
                }
            }
        });

        idNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Mirrors the name watcher: the button is enabled only when the ID text is
                // non-empty and the trimmed name is non-empty.
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundColor(Color.parseColor("#FFF9ACAC"));

                if (TextUtils.isEmpty(s)) {

                } else {

                    String name = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {

                    } else {

                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundColor(Color.parseColor("#FFFF686B"));
                    }
                }
            }
        });

        idNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Done key routes through the confirm button's click handler while the button is
                // enabled. Returning false leaves the action to the editor's default handling too.
                if (actionId == EditorInfo.IME_ACTION_DONE && confirmButton.isEnabled()) {
                    confirmButton.callOnClick();
                }
                return false;
            }
        });

        inputLayout.addView(confirmButton);
        // The input block sits inside the notice layout, under the notice text.
        noticeLayout.addView(inputLayout);
        mainLayout.addView(noticeLayout);


        // requestWindowFeature must run before setContentView, or Android throws; both calls
        // happen here during construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The Back key cannot cancel the dialog.
        setCancelable(false);
        setContentView(mainLayout);
        //上报实名窗口事件
        reportEvent("实名");
    }


    @Override
    public void onClick(View v) {

        // Dispatches on view ID: 1 is the close icon (code 113) and 8 is the confirm button (code
        // 114). Any other ID, such as the notice text, does nothing.
        switch (v.getId()) {

            case 1: {
                if (listener != null) {
                    listener.dispatch(113, null);
                }
                break;
            }

            case 8: {
                // Both values are trimmed, so leading and trailing spaces never reach the
                // listener.
                Bundle bundle = new Bundle();
                bundle.putString("real_name", nameEdit.getText().toString().trim());
                bundle.putString("identification_number", idNumberEdit.getText().toString().trim());

                if (listener != null) {
                    listener.dispatch(114, bundle);
                }

                // The confirm event is reported even when no listener is set.
                reportEvent("实名-确认");
                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the dialog never cancel it.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new RoundedBackground(Color.WHITE, 30, 30, 30, 30));
        params.width = DensityUtils.dipToPx(context, 310);
        params.height = DensityUtils.dipToPx(context, 300);

        // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
        // WATCH_OUTSIDE_TOUCH still sends this window an ACTION_OUTSIDE event for them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Returning true consumes every touch that reaches this listener, meaning any touch no
        // child view handled, including outside events.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // Hides the status and navigation bars in sticky immersive mode. Because this runs in
        // onStart, it is applied again each time the dialog starts.
        windowLayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(windowLayoutParams);
    }


    /**
     * 上报实名窗口操作事件
     */
    public final void reportEvent(String name) {

        // Sends {"operation_name": name} as a string with event ID 155. If building the JSON
        // fails, the exception is printed and nothing is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("operation_name", name);
             LimitUtils.getInstance().sendEventId(155,jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public final Drawable loadDrawable(Context ctx, String drawableName) {

        // Resolves the drawable by name in the app's package. An unknown name gives identifier 0,
        // getDrawable throws, and the catch leaves null. The callers accept null as "no icon".
        Drawable drawable = null;
        String packageName = ctx.getPackageName();
        try {
            drawable = ctx.getResources().getDrawable(
                    ctx.getResources().getIdentifier(drawableName, "drawable",
                            packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }
}
