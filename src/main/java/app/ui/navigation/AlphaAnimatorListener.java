/*
 * Sets a view's alpha from each animated value; the animator must produce Float values or the cast
 * fails.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public AlphaAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.setAlpha(((Float) animator.getAnimatedValue()).floatValue());
    }
}
