/*
 * Sets a text view's colour from each animated value; the animator must produce Integer values,
 * such as packed ARGB colours.
 */
package app.ui.navigation;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextView textView;

    public TextColorAnimatorListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.textView.setTextColor(((Integer) animator.getAnimatedValue()).intValue());
    }
}
