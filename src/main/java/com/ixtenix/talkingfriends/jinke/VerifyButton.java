/*
 * Button subclass with no added behaviour. Having no AttributeSet constructor, it can be built
 * from code but not inflated from XML.
 */
package com.ixtenix.talkingfriends.jinke;

import android.content.Context;
import android.widget.Button;

/**
 * The real-name confirm button.
 */
public class VerifyButton extends Button {
    public VerifyButton(Context context) {
        super(context);
    }
}
