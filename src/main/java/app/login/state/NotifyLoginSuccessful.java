/*
 * Adapts LoginEventListener.onLoginSuccessful() into a one-argument function. SessionStateRepo
 * uses the shared INSTANCE for a change from a notified logged-out state to logged in.
 */
package app.login.state;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NotifyLoginSuccessful extends Lambda implements Function1 {
    public static final NotifyLoginSuccessful INSTANCE = new NotifyLoginSuccessful();

    public NotifyLoginSuccessful() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        LoginEventListener listener = (LoginEventListener) o;
        listener.onLoginSuccessful();
        return Unit.INSTANCE;
    }
}
