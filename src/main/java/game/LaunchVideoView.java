/*
 * VideoView with the two-argument constructor that layout inflation needs, plus a public
 * back-reference to its splash dialog.
 */
package game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash video, inflated from splash_dialog. SplashDialog sets _dialog to itself.
 */
public class LaunchVideoView extends VideoView {
    public SplashDialog _dialog;

    public LaunchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
