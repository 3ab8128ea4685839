/*
 * Adapts LoginEventListener.onLoggedOut() into a one-argument function. INSTANCE casts each
 * element to LoginEventListener, so any other type throws ClassCastException, and it returns Unit.
 */
package app.login.state;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NotifyLoggedOut extends Lambda implements Function1 {
    public static final NotifyLoggedOut INSTANCE = new NotifyLoggedOut();

    public NotifyLoggedOut() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        LoginEventListener listener = (LoginEventListener) o;
        listener.onLoggedOut();
        return Unit.INSTANCE;
    }
}
