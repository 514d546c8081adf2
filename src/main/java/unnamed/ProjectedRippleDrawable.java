/*
 * Ripple drawable in a black ripple color whose bounded form carries a mask layer, while the
 * unbounded form reports itself as projected only for a moment.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

public final class ProjectedRippleDrawable extends RippleDrawable {
    /**
     * True only while {@link #getDirtyBounds} runs for a drawable that is not bounded.
     */
    public boolean projected;
    public final boolean bounded;
    public Object ripple;
    public Integer colorOverride;

    public ProjectedRippleDrawable(boolean bounded) {
        // Bounded ripples get a white ColorDrawable mask, which clips the ripple to that layer.
        // Unbounded ones get no mask.
        super(ColorStateList.valueOf(0xff000000), null, bounded ? new ColorDrawable(0xffffffff) : null);
        this.bounded = bounded;
    }

    @Override
    public final Rect getDirtyBounds() {
        if (!this.bounded) {
            this.projected = true;
        }
        Rect bounds = super.getDirtyBounds();
        bounds.getClass();
        // Cleared after the call, so isProjected reports false at all other times.
        this.projected = false;
        return bounds;
    }

    @Override
    public final boolean isProjected() {
        return this.projected;
    }
}
