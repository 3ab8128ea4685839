/*
 * Animates a view's top margin. Each Float value is truncated toward zero, so 7.8 becomes 7, and
 * used as the top margin with the other three margins kept, then layout is requested. Views whose
 * layout params are not margin params are left untouched.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class TopMarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public TopMarginAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = ((Float) animator.getAnimatedValue()).floatValue();
        if (this.view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
            params.setMargins(params.leftMargin, (int) value, params.rightMargin, params.bottomMargin);
            this.view.requestLayout();
        }
    }
}
