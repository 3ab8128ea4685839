/*
 * Sets text size from each Float value; unit 0 is TypedValue.COMPLEX_UNIT_PX, so the values are
 * raw pixels, not scaled pixels.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextSizeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextView textView;

    public TextSizeAnimatorListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.textView.setTextSize(0, ((Float) animator.getAnimatedValue()).floatValue());
    }
}
