/*
 * Draws through a PainterNode, passing it the current alpha and colour filter, and mirrors the
 * drawing horizontally when flipForRtl is true in a right-to-left layout. The intrinsic size comes
 * from sizeState, which starts unspecified; flipForRtl starts false. After each draw the
 * frameCounter value is copied into frameIndex, which is -1 until the first draw.
 */
package unnamed;

import androidx.compose.runtime.ParcelableSnapshotMutableIntState;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class ImagePainter extends Painter {
    public final ParcelableSnapshotMutableState flipForRtl;
    public final PainterNode painterNode;
    public final ParcelableSnapshotMutableIntState frameCounter;
    public final ParcelableSnapshotMutableState sizeState;
    public float alpha;
    /**
     * The explicitly applied filter; while it is null, onDraw uses the node's defaultFilter
     * instead.
     */
    public ColorFilter painter;
    public int frameIndex;

    public ImagePainter(PainterOwner painterOwner) {
        ParcelableSnapshotMutableState sizeState = ScaleCalculator.mutableStateOf(new SizeValue(SizeValue.UNSPECIFIED), StatePolicy.POLICY);
        this.sizeState = sizeState;
        ParcelableSnapshotMutableState mutableStateOf = ScaleCalculator.mutableStateOf(Boolean.FALSE, StatePolicy.POLICY);
        this.flipForRtl = mutableStateOf;
        PainterNode layoutNode = new PainterNode(painterOwner);
        // The node's invalidation callback leads back to this painter through PainterCallback with
        // kind 8.
        layoutNode.onInvalidate = new PainterCallback(this, 8);
        this.painterNode = layoutNode;
        int initialIndex = IntStateDefaults.initial;
        this.frameCounter = new ParcelableSnapshotMutableIntState(0);
        this.alpha = 1.0f;
        this.frameIndex = -1;
    }

    @Override // unnamed.Painter
    public final boolean applyAlpha(float f) {
        // Returning true tells the caller that this painter applies the alpha itself; it takes
        // effect at the next onDraw.
        this.alpha = f;
        return true;
    }

    @Override // unnamed.Painter
    public final boolean applyColorFilter(ColorFilter colorFilter) {
        this.painter = colorFilter;
        return true;
    }

    @Override // unnamed.Painter
    public final long getIntrinsicSize() {
        return ((SizeValue) this.sizeState.getValue()).packedValue;
    }

    @Override // unnamed.Painter
    public final void onDraw(DrawScope drawScope) {
        ColorFilter colorFilter = this.painter;
        PainterNode painterNode = this.painterNode;
        if (colorFilter == null) {
            colorFilter = (ColorFilter) painterNode.defaultFilter.getValue();
        }
        if (((Boolean) this.flipForRtl.getValue()).booleanValue() && drawScope.getLayoutDirection() == LayoutDirection.Rtl) {
            long size = drawScope.getSize();
            DrawContext drawContext = drawScope.getDrawContext();
            // Saves the canvas state and flips the x axis within the draw size, so the node's
            // output is mirrored. restore(save) undoes the flip so that later drawing is
            // unaffected.
            long save = drawContext.save();
            drawContext.getTransform().begin();
            ((CanvasScope) drawContext.canvas).flip(-1.0f, 1.0f, size);
            painterNode.draw(drawScope, this.alpha, colorFilter);
            drawContext.getTransform().end();
            drawContext.restore(save);
        } else {
            painterNode.draw(drawScope, this.alpha, colorFilter);
        }
        this.frameIndex = this.frameCounter.h();
    }
}
