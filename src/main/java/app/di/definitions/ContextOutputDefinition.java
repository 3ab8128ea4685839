/*
 * Builds a ContextOutput for the Koin container from the Android Context held by the resolving
 * scope, and the shared INSTANCE serves as the definition function.
 */
package app.di.definitions;

import app.output.ContextOutput;

import org.koin.android.ext.koin.ModuleExtKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class ContextOutputDefinition extends Lambda<ContextOutput> implements Function2<Scope, DefinitionParameters, ContextOutput> {
    public static final ContextOutputDefinition INSTANCE = new ContextOutputDefinition();

    public ContextOutputDefinition() {
        super(2);
    }

    @Override
    public ContextOutput invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // This only works once an Android Context has been registered with the container; the
        // parameters argument is null-checked and never used.
        return new ContextOutput(ModuleExtKt.androidContext(receiver));
    }
}
