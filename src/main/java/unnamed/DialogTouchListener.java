/*
 * Lets a dialog whose content sits at an offset inside a larger view react to touches outside that
 * content. Touches inside the shifted content rectangle are not consumed. Any other touch is
 * copied, rewritten so the dialog reads it as outside, and handed to Dialog.onTouchEvent.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    /**
     * Only the top-left corner of targetBounds is kept, as an offset added to the content view's
     * position. The window touch slop is read once, here.
     */
    public DialogTouchListener(Dialog dialog, Rect targetBounds) {
        this.dialog = dialog;
        this.left = targetBounds.left;
        this.top = targetBounds.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);
        // Builds the content rectangle in the touched view's coordinates. For example, content at
        // (10, 20) sized 300x200 with offset (5, 5) covers x 15–315 and y 25–225.
        int contentLeft = content.getLeft() + this.left;
        int contentRight = content.getWidth() + contentLeft;
        int contentTop = content.getTop() + this.top;
        int contentBottom = content.getHeight() + contentTop;
        if (new RectF(contentLeft, contentTop, contentRight, contentBottom).contains(event.getX(), event.getY())) {
            return false;
        }
        // Touches outside the content are handed to the dialog as outside touches
        MotionEvent outsideEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Below SDK 28 the copy is forced to ACTION_DOWN at a point beyond the slop above and left
        // of the window, e.g. slop 16 puts it at (-17, -17), so the dialog's outside check sees
        // it. This also overrides the ACTION_OUTSIDE set just above.
        if (Build.VERSION.SDK_INT < 28) {
            outsideEvent.setAction(MotionEvent.ACTION_DOWN);
            int touchSlop = this.touchSlop;
            outsideEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        view.performClick();
        return dialog.onTouchEvent(outsideEvent);
    }
}
