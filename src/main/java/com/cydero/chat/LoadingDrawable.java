/*
 * Wraps another drawable and draws it rotated about the center of the bounds. The angle comes from
 * the wall clock, so the spin rate is set by degreesPerSec without an animator. Size, opacity,
 * alpha, bounds and color filter all pass through to the wrapped drawable.
 */
package com.cydero.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Drawable that continuously rotates a wrapped drawable.
 */
public class LoadingDrawable extends Drawable {
    private final Drawable drawable;
    private final int degreesPerSec;

    public LoadingDrawable(Context context, int degreesPerSec) {
        // Uses the bundled loading image, resolved for the given context.
        this(ContextCompat.getDrawable(context, R.drawable.loading), degreesPerSec);
    }

    public LoadingDrawable(Drawable drawable, int degreesPerSec) {
        this.drawable = drawable;
        this.degreesPerSec = degreesPerSec;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        // The rotation angle is derived from the current time.
        long degrees = System.currentTimeMillis() * -degreesPerSec / 1000 % 360;
        // A positive rate gives a negative angle, so the spin is counter-clockwise. For example,
        // at 90 degrees per second and 2500 ms, the angle is 2500 * -90 / 1000 = -225, and -225 %
        // 360 stays -225 because Java's remainder keeps the sign.
        canvas.rotate(degrees, getBounds().centerX(), getBounds().centerY());
        drawable.draw(canvas);
        // Restoring the canvas undoes the rotation, so anything drawn after this drawable is not
        // rotated.
        canvas.restore();

        // Invalidate on each draw() so the animation keeps running.
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The wrapped drawable draws within its own bounds, so they are copied there. getBounds on
        // this drawable supplies the rotation center.
        drawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }
}
