/*
 * Receives the result of an ID-card verification for a RealNameController that collects input in a
 * dialog. A failure shows the controller's verify dialog again and shows a toast picked by error
 * code, using the controller's activity as context. A success passes the message to the LimitUtils
 * singleton and dismisses that dialog. Unlike the activity-based listener, nothing is finished on
 * success.
 */
package com.ixtenix.talkingfriends.jinke;

import com.jkjoy.listener.IdCardVerificationResultListener;

public class RealNameUtilsListener implements IdCardVerificationResultListener {

    /**
     * Supplies the dialog and activity these callbacks use; it is read on every callback.
     */
    public final RealNameController controller;

    public RealNameUtilsListener(RealNameController controller) {
        this.controller = controller;
    }

    /**
     * 回调错误内容，按错误码提示用户
     */
    @Override
    public void onFail(String msg, int code) {
        LogUtils.log("LIBADS_LimitUtils_RealNameUntils", "onFail:" + msg + " /code :" + code);
        try {
            // Showing the dialog again lets the user correct the entries. If the dialog is null,
            // this step is skipped.
            if (controller.verifyDialog != null) {
                controller.verifyDialog.show();
            }

            // Uses the same code table as the activity listener: -1 to -5, -11 and 1201 get
            // specific messages, and anything else gets the generic retry message.
            if (code == -1) {
                controller.showToast(controller.activity, "姓名和身份证号不一致");
            } else if (code == -2) {
                controller.showToast(controller.activity, "非法身份证号（长度、校验位等不正确");
            } else if (code == -3) {
                controller.showToast(controller.activity, "非法姓名（长度、格式等不正确）");
            } else if (code == -4) {
                controller.showToast(controller.activity, "证件库服务异常");
            } else if (code == -5) {
                controller.showToast(controller.activity, "证件库中无此身份证记录");
            } else if (code == -11) {
                controller.showToast(controller.activity, "用户已做过验证");
            } else if (code == 1201) {
                controller.showToast(controller.activity, "信息错误，请输入正确的身份信息");
            } else {
                controller.showToast(controller.activity, "认证失败，请稍后重试");
            }

        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so a UI failure does not escape the
            // callback.
            e.printStackTrace();
        }
    }

    /**
     * 回调成功。
     */
    @Override
    public void onSuccess(String msg) {
        LogUtils.log("LIBADS_LimitUtils_RealNameUntils", "onSuccess");
        // The message is recorded even when there is no dialog to dismiss.
        LimitUtils.getInstance().setRealMsgUpdate(msg);

        // 关闭实名认证弹窗
        if (controller.verifyDialog != null) {
            controller.verifyDialog.dismiss();
        }


    }
}
