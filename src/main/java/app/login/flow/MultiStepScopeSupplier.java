/*
 * Supplies the Koin parameters, a single value of -1, that MultiStepLoginController uses to
 * resolve the InjectionList for the persistent login script.
 */
package app.login.flow;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import platform.support.di.global.KoinExtensions;

public final class MultiStepScopeSupplier extends Lambda implements Function0 {
    public static final MultiStepScopeSupplier INSTANCE = new MultiStepScopeSupplier();

    public MultiStepScopeSupplier() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        return KoinExtensions.parametersOf(-1);
    }
}
