/*
 * A Kotlin one-argument function object that calls onCountChanged on a listener with the count
 * captured at construction; CartRepo runs it for later count changes.
 */
package app.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CartCountChangedNotifier extends Lambda<Unit> implements Function1<CartListener, Unit> {

    @Override
    public Unit invoke(CartListener listener) {
        listener.onCountChanged(this.count);
        return Unit.INSTANCE;
    }

    public CartCountChangedNotifier(int count) {
        super(1);
        this.count = count;
    }

    public final int count;
}
