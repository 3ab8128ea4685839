/*
 * Builds a CssInterceptorRegistrar around the InterceptorRegistry resolved from the same Koin
 * scope. The container calls invoke with the scope and the call parameters, and the parameters are
 * only null-checked.
 */
package app.di.definitions;

import app.webview.inject.CssInterceptorRegistrar;
import app.state.InterceptorRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class DetailDefinition extends Lambda<CssInterceptorRegistrar> implements Function2<Scope, DefinitionParameters, CssInterceptorRegistrar> {
    public static final DetailDefinition INSTANCE = new DetailDefinition();

    public DetailDefinition() {
        super(2);
    }

    @Override
    public CssInterceptorRegistrar invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The registry is looked up by type alone, with no qualifier and no parameters, so the
        // registrar gets whatever InterceptorRegistry this scope returns.
        return new CssInterceptorRegistrar((InterceptorRegistry) receiver.get(Reflection.getOrCreateKotlinClass(InterceptorRegistry.class), null, null));
    }
}
