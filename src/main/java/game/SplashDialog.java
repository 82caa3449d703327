/*
 * Full-screen launch dialog that plays a logo video chosen by device language. It closes only when
 * the video has stopped and the caller has released it through dismissSplash. showSplash opens it
 * and starts a main-looper poll that runs first after one second and then every 100 ms, and the
 * back key is swallowed.
 */
package game;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jinke.game.R;

import java.util.Locale;

public class SplashDialog extends Dialog {
    /**
     * Message 0 re-posts itself every 100 ms until the video is not playing and mWaitHide is
     * false, then dismisses; mVideo is set in onCreate, which show() triggers before the first
     * check.
     */
    Handler mSplashHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message p_msg) {
            super.handleMessage(p_msg);
            // 定时去检测视频是否结束
            if (p_msg.what == 0) {
                // 如果播放结束，且不需要等待
                if (!mVideo.isPlaying() && !mWaitHide) {
                    dismiss();
                } else {
                    mSplashHandler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    };
    // 控制启动的等待
    private boolean mWaitHide;
    private Context mContext;
    // 启动视频
    private LaunchVideoView mVideo;

    /**
     * The tip, text, colour and percent setters accept values but change nothing.
     */
    public void setTips(String[] tips) {

    }

    public void showTextInfo(boolean show) {

    }

    public void setFontColor(int color) {

    }

    public void setBackgroundColor(int color) {

    }

    public void setPercent(int percent) {
        
    }

    public SplashDialog(Context p_Context) {
        super(p_Context, R.style.Splash);
        mContext = p_Context;
    }

    /**
     * mWaitHide is set before the first check, so the dialog stays up after the video ends until
     * dismissSplash is called.
     */
    public void showSplash() {
        show();
        // 设置为等待状态
        mWaitHide = true;
        // 1秒后能检测是否结束
        mSplashHandler.sendEmptyMessageDelayed(0, 1000);
    }

    // 不必等待了
    public void dismissSplash() {
        // Only clears the flag; the dismiss happens on the next poll, up to 100 ms later, once the
        // video has stopped.
        mWaitHide = false;
    }

    /**
     * 根据当前语言返回video id
     *
     * @return 返回视频ID
     */
    public int GetVideo() {
        // English is the default. zh picks the CN video for country CN and the other Chinese one
        // otherwise; ja and ko use their own.
        int logoVideoID = R.raw.logo_en;

        // 设置语言
        String strLanguage = Locale.getDefault().getLanguage();
        String strCountry = Locale.getDefault().getCountry();

        // 通过当前的语言判断video id
        if (strLanguage.equals("zh")) {
            logoVideoID = strCountry.equals("CN") ? R.raw.logo_chs : R.raw.logo_cht;
        } else if (strLanguage.equals("ja")) {
            logoVideoID = R.raw.logo_jp;
        } else if (strLanguage.equals("ko")) {
            logoVideoID = R.raw.logo_kr;
        }
        return logoVideoID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 28 on, the window extends into short-edge display cutouts so the video fills
        // the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.splash_dialog);
        String strVideoUri = "android.resource://" + mContext.getPackageName() + "/" + GetVideo();
        mVideo = findViewById(R.id.video_view);
        mVideo._dialog = this;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideo.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT; // 撑满
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideo.setLayoutParams(params);
        mVideo.setVideoURI(Uri.parse(strVideoUri));
        mVideo.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent p_event) {
        if (p_event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back key events are consumed, so the user cannot close the splash.
            return true;
        }
        return super.dispatchKeyEvent(p_event);
    }
}
