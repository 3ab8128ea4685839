package app.di.definitions;

import app.webview.inject.CssInterceptorRegistrar;
import app.state.InterceptorRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import p.a.b.p.a;

/**
 * Definition that builds a CssInterceptorRegistrar around the InterceptorRegistry resolved from
 * the receiver. The parameter holder is required but ignored.
 */
public final class DetailDefinition extends Lambda implements Function2<a, p.a.b.m.a, CssInterceptorRegistrar> {
    public static final DetailDefinition INSTANCE = new DetailDefinition();

    public DetailDefinition() {
        super(2);
    }

    @Override
    public CssInterceptorRegistrar invoke(a receiver, p.a.b.m.a it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Resolution fails at this line if InterceptorRegistry has no binding.
        return new CssInterceptorRegistrar((InterceptorRegistry) receiver.a(Reflection.getOrCreateKotlinClass(InterceptorRegistry.class), null, null));
    }
}
