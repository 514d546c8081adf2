/*
 * Wraps a GestureDetector whose fling handler calls onSwipeDown, which subclasses override. The
 * owner must feed touch events to getGestureDetector for anything to fire.
 */
package com.cydero.chat.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a mostly vertical downward fling into onSwipeDown.
 */
public class OnSwipeTouchListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture; without it the detector drops the rest of the
                // gesture and onFling never runs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Worked example: a move of 150 px down and 20 px across at 300 px/s passes; 80 px
                // down fails the distance threshold, and any upward move has a negative diffY.
                if (Math.abs(diffY) > Math.abs(diffX) && diffY > SWIPE_THRESHOLD
                        && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    onSwipeDown();
                    return true;
                }
                return false;
            }
        });
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void onSwipeDown() {
    }
}
