/*
 * A Kotlin one-argument function object that calls onCountSet on a listener with the count
 * captured at construction; CartRepo runs it for the first count.
 */
package app.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CartCountSetNotifier extends Lambda<Unit> implements Function1<CartListener, Unit> {

    @Override
    public Unit invoke(CartListener listener) {
        listener.onCountSet(this.count);
        return Unit.INSTANCE;
    }

    public CartCountSetNotifier(int count) {
        super(1);
        this.count = count;
    }

    public final int count;
}
