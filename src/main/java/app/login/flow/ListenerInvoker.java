package app.login.flow;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.webview.bridge.callback.PageEventListener;

/**
 * A shared stateless callback that starts each listener it is given.
 */
public final class ListenerInvoker extends Lambda implements Function1 {
    public static final ListenerInvoker INSTANCE = new ListenerInvoker();

    public ListenerInvoker() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object o) {
        PageEventListener pageEventListener = (PageEventListener) o;
        pageEventListener.onStart();
        return Unit.INSTANCE;
    }
}
