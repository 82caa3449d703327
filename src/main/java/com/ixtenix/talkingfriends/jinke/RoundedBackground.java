/*
 * Solid-colour drawable with its own radius for each corner, given in pixels, for backgrounds
 * built in code.
 */
package com.ixtenix.talkingfriends.jinke;

import android.graphics.drawable.GradientDrawable;

/**
 * A colour with rounded corners: top left, top right, bottom right, bottom left.
 */
public class RoundedBackground extends GradientDrawable {
    public RoundedBackground(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setColor(color);
        // GradientDrawable takes an x and a y radius for each corner, clockwise from top left, so
        // each value is written twice to give circular corners.
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
