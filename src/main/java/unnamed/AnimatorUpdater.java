/*
 * Passes each ValueAnimator frame to one of four owners chosen by kind. Kinds 0 and 2 store the
 * animated float as a progress view's progress and redraw only its bounds. Kind 1 hands the
 * animator to a static method on the time bar, and any other kind applies the value as a view's
 * alpha.
 */
package unnamed;

import android.animation.ValueAnimator;

import io.bidmachine.media3.ui.DefaultTimeBar;

public final class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final Object owner;

    public final int kind;

    public AnimatorUpdater(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Each cast assumes the kind given to the constructor matches the owner's class; a
        // mismatch throws ClassCastException on the first frame.
        switch (kind) {
            case 0:
                ProgressView progressView = (ProgressView) owner;
                progressView.progress = ((Float) animation.getAnimatedValue()).floatValue();
                progressView.invalidate(progressView.bounds);
                return;
            case 1:
                DefaultTimeBar.b((DefaultTimeBar) owner, animation);
                return;
            case 2:
                ProgressViewAlt progressViewAlt = (ProgressViewAlt) owner;
                progressViewAlt.progress = ((Float) animation.getAnimatedValue()).floatValue();
                progressViewAlt.invalidate(progressViewAlt.bounds);
                return;
            default:
                FadeHolder fadeHolder = (FadeTarget) owner;
                float floatValue = ((Float) animation.getAnimatedValue()).floatValue();
                fadeHolder.view.setAlpha(floatValue);
                return;
        }
    }
}
