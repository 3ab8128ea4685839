/*
 * Strategies for showing a cart count in a TextView, each kept as a stateless singleton.
 */
package app.cart.button;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class CounterLabel {

    /**
     * The marker is ignored; both subclasses pass null.
     */
    public CounterLabel(DefaultConstructorMarker constructorMarker) {
    }

    public abstract void updateLabel(TextView label, int count);

    static public final class HideWhenZeroLabel extends CounterLabel {

        static public final HideWhenZeroLabel INSTANCE = new HideWhenZeroLabel();

        public HideWhenZeroLabel() {
            super(null);
        }

        @Override
        public void updateLabel(TextView label, int count) {
            Intrinsics.checkNotNullParameter(label, "label");
            int visibility;
            // Only positive counts are shown: with 3 the text becomes "3" and the label is
            // visible, while 0 or a negative count hides the label and leaves its old text in
            // place.
            if (count > 0) {
                label.setText(String.valueOf(count));
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            label.setVisibility(visibility);
        }
    }

    static public final class TextOnlyLabel extends CounterLabel {

        static public final TextOnlyLabel INSTANCE = new TextOnlyLabel();

        public TextOnlyLabel() {
            super(null);
        }

        @Override
        public void updateLabel(TextView label, int count) {
            Intrinsics.checkNotNullParameter(label, "label");
            // Every count is written as text, including 0 and negatives, and visibility is never
            // changed.
            label.setText(String.valueOf(count));
        }
    }
}
