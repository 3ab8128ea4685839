package app.ui.navigation;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import g.v.t;

public final class ImageTintAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final Drawable drawable;
    public final ImageView imageView;
    public final boolean tinted;

    public ImageTintAnimatorListener(ImageView imageView, Drawable drawable, boolean tinted) {
        this.imageView = imageView;
        this.drawable = drawable;
        this.tinted = tinted;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // On every frame, t.a's result for the original drawable, the animated Integer and tinted
        // is set, and then layout is requested.
        this.imageView.setImageDrawable(t.a(this.drawable, (Integer) animator.getAnimatedValue(), this.tinted));
        this.imageView.requestLayout();
    }
}
