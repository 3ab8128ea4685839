/*
 * Sets a view's layout width to each Float value rounded to the nearest int, so 10.5 gives 11, and
 * sets the params back so the view lays out again.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public WidthAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        layoutParams.width = Math.round(((Float) animator.getAnimatedValue()).floatValue());
        this.view.setLayoutParams(layoutParams);
    }
}
