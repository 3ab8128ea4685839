/*
 * Sets a view's background colour from each animated value; the animator must produce Integer
 * values, such as packed ARGB colours.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.view.View;

public final class BackgroundColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public BackgroundColorAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.setBackgroundColor(((Integer) animator.getAnimatedValue()).intValue());
    }
}
