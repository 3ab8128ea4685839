package app.ui.navigation;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationBehavior;

public class BehaviorLayoutListener implements ViewPropertyAnimatorUpdateListener {
    public final AHBottomNavigationBehavior behavior;

    public BehaviorLayoutListener(AHBottomNavigationBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(View child) {
        // Reports the currently visible height of the bar while it slides
        if (this.behavior.m != null) {
            // Example: measured height 56 px with translationY 20 reports 36. The int cast drops
            // any fraction. Nothing is reported while m is null.
            this.behavior.m.a((int) (((float) child.getMeasuredHeight()) - child.getTranslationY()));
        }
    }
}
