/*
 * Keeps a view's transition alpha and layer type consistent through a fade animation and its
 * transition pauses. Animation start may switch the view to a hardware layer, which the end
 * switches back. Both a forward end and a cancel reset the transition alpha to 1. Pause saves the
 * current transition alpha under a view tag, and resume clears it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cydero.wheeloffortune.R;

public final class TransitionFadeListener extends AnimatorListenerAdapter implements TransitionEventListener {
    public boolean changedLayerType = false;
    public final View target;

    public TransitionFadeListener(View targetView) {
        this.target = targetView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // A cancelled fade resets the alpha to 1 without touching the layer type.
        ViewAlphaSupport.IMPL.setTransitionAlpha(this.target, 1.0f);
    }

    @Override
    public final void onAnimationEnd(Animator animator, boolean isReverse) {
        if (this.changedLayerType) {
            this.target.setLayerType(0, null);
        }
        // A reversed end keeps the current alpha, while a forward end sets it to 1.
        if (!isReverse) {
            ViewAlphaAccessor viewAlphaAccessor = ViewAlphaSupport.IMPL;
            viewAlphaAccessor.setTransitionAlpha(this.target, 1.0f);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        View view = this.target;
        // Only views that draw overlapping content and have no layer yet (type 0) move to a
        // hardware layer (type 2). The flag makes the end undo only a change made here.
        if (view.hasOverlappingRendering() && view.getLayerType() == 0) {
            this.changedLayerType = true;
            view.setLayerType(2, null);
        }
    }

    @Override
    public final void onTransitionCancel(ViewTransition transition) {
    }

    @Override
    public final void onTransitionEnd(ViewTransition transition) {
    }

    @Override
    public final void onTransitionPause(ViewTransition transition) {
        View view = this.target;
        // A view whose visibility is not 0 records 0 instead of its transition alpha.
        view.setTag(R.id.transition_pause_alpha, Float.valueOf(view.getVisibility() == 0 ? ViewAlphaSupport.IMPL.getTransitionAlpha(view) : 0.0f));
    }

    @Override
    public final void onTransitionResume(ViewTransition transition) {
        this.target.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public final void onTransitionStart(ViewTransition transition) {
    }

    @Override
    public final void onTransitionStart(ViewTransition transition, boolean isReverse) {
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // Ends reported without a direction are treated as forward ends.
        onAnimationEnd(animator, false);
    }
}
