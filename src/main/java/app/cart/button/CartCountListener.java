/*
 * Repository listener that writes each cart count into the button label, letting the CounterLabel
 * strategy decide how the number is shown.
 */
package app.cart.button;

import android.widget.TextView;

import app.state.CartListener;

import kotlin.jvm.internal.Intrinsics;

public final class CartCountListener implements CartListener {

    public final TextView cartButtonText;
    public final CounterLabel counterBehavior;

    public CartCountListener(TextView cartButtonText, CounterLabel counterBehavior) {
        this.cartButtonText = cartButtonText;
        this.counterBehavior = counterBehavior;
    }

    /**
     * Incremental changes and outright sets are rendered the same way, since both pass the full
     * new count.
     */
    @Override // app.state.CartListener
    public void onCountChanged(int count) {
        CounterLabel counterLabel = this.counterBehavior;
        TextView cartButtonText = this.cartButtonText;
        // Throws NullPointerException when the label was never found in the layout.
        Intrinsics.checkNotNullExpressionValue(cartButtonText, "cartButtonText");
        counterLabel.updateLabel(cartButtonText, count);
    }

    @Override // app.state.CartListener
    public void onCountSet(int count) {
        CounterLabel counterLabel = this.counterBehavior;
        TextView cartButtonText = this.cartButtonText;
        Intrinsics.checkNotNullExpressionValue(cartButtonText, "cartButtonText");
        counterLabel.updateLabel(cartButtonText, count);
    }
}
