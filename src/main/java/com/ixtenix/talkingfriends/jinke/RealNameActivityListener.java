/*
 * Receives the result of an ID-card verification started from RealNameActivity and shows it on
 * that screen. A failure hides the activity's progress bar and shows a toast picked by error code.
 * A success passes the message to the LimitUtils singleton and finishes the activity.
 */
package com.ixtenix.talkingfriends.jinke;

import android.view.View;

import com.jkjoy.listener.IdCardVerificationResultListener;
import com.ixtenix.talkingfriends.jinke.real.RealNameActivity;

public class RealNameActivityListener implements IdCardVerificationResultListener {
    /**
     * The screen whose progress bar, toast helper and lifecycle these callbacks drive. onSuccess
     * uses it without a null check, so it must be non-null before a result arrives.
     */
    public final RealNameActivity activity;

    public RealNameActivityListener(RealNameActivity activity) {
        this.activity = activity;
    }

    /**
     * 回调错误内容，按错误码提示用户
     */
    @Override
    public void onFail(String msg, int code) {
        LogUtils.log("LIBADS_LimitUtils_RealNameActivity", "onFail:" + msg + " /code :" + code);
        try {
            // The progress bar is optional; when it is null, this step is skipped.
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
            // Known codes (-1 to -5, -11 and 1201) get specific messages. Any other code, such as
            // 7, gets the generic retry message.
            if (code == -1) {
                activity.showToast("姓名和身份证号不一致");
            } else if (code == -2) {
                activity.showToast("非法身份证号（长度、校验位等不正确");
            } else if (code == -3) {
                activity.showToast("非法姓名（长度、格式等不正确）");
            } else if (code == -4) {
                activity.showToast("证件库服务异常");
            } else if (code == -5) {
                activity.showToast("证件库中无此身份证记录");
            } else if (code == -11) {
                activity.showToast("用户已做过验证");
            } else if (code == 1201) {
                activity.showToast("信息错误，请输入正确的身份信息");
            } else {
                activity.showToast("认证失败，请稍后重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调成功。
     */
    @Override
    public void onSuccess(String msg) {
        LogUtils.log("LIBADS_LimitUtils_RealNameActivity", "onSuccess");
        // The message is stored before the activity closes.
        LimitUtils.getInstance().setRealMsgUpdate(msg);

        // 关闭实名认证界面
        activity.finish();
    }
}
