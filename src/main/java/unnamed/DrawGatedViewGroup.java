/*
 * A zero-sized view group that hides its children from the framework except while drawing them.
 * getChildCount reports 0 unless drawingChildren is set, and dispatchDraw sets it only around a
 * draw that happens when some child is invalidated. drawSubtree draws one child onto the platform
 * canvas held by an AndroidCanvasWrapper.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.cydero.wheeloffortune.R;

public class DrawGatedViewGroup extends ViewGroup {
    public boolean drawingChildren;

    public DrawGatedViewGroup(Context context) {
        super(context);
        // With clipping off, children can draw outside this group's zero-sized bounds.
        setClipChildren(false);
        setTag(R.id.hide_in_inspector_tag, Boolean.TRUE);
    }

    // Draws the child onto the platform canvas held by the wrapper
    public final void drawSubtree(CanvasWrapper canvasProxy, ChildLayerView viewChild, long time) {
        Canvas canvas = CanvasHolder.sharedCanvas;
        canvasProxy.getClass();

        Canvas nativeCanvas = ((AndroidCanvasWrapper) canvasProxy).nativeCanvas;
        super.drawChild(nativeCanvas, viewChild, time);
    }

    // Children are only reported while drawing, and only when one of them asks to be drawn
    @Override
    public void dispatchDraw(Canvas canvas) {
        int count = super.getChildCount();
        // Every child must be a ChildLayerView, or the cast throws. The first invalidated child
        // triggers one draw of all children.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.getClass();
            ChildLayerView composableProbe = (ChildLayerView) child;
            if (composableProbe.isInvalidated) {
                this.drawingChildren = true;
                try {
                    super.dispatchDraw(canvas);
                } finally {
                    // Cleared in finally so that a failing draw doesn't leave children visible
                    // through getChildCount.
                    this.drawingChildren = false;
                }
                return;
            }
        }
    }

    @Override
    public int getChildCount() {
        return this.drawingChildren ? super.getChildCount() : 0;
    }

    @Override
    public final void onLayout(boolean p0, int p1, int p2, int p3, int p4) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures as 0 by 0, and onLayout places nothing.
        this.setMeasuredDimension(0, 0);
    }
}
