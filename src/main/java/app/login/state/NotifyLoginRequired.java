/*
 * Adapts LoginEventListener.onLoginRequired() into a one-argument function. Its shared INSTANCE
 * casts the argument, calls the callback and returns Unit. SessionStateRepo uses it when no
 * re-login is pending.
 */
package app.login.state;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NotifyLoginRequired extends Lambda implements Function1 {
    public static final NotifyLoginRequired INSTANCE = new NotifyLoginRequired();

    public NotifyLoginRequired() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        LoginEventListener listener = (LoginEventListener) o;
        listener.onLoginRequired();
        return Unit.INSTANCE;
    }
}
