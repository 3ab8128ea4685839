/*
 * Builds a fresh PresenterFactory with no dependencies, and both arguments are only null-checked.
 */
package app.di.definitions;

import app.icons.PresenterFactory;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class EmptyDefinition extends Lambda<PresenterFactory> implements Function2<Scope, DefinitionParameters, PresenterFactory> {
    public static final EmptyDefinition INSTANCE = new EmptyDefinition();

    public EmptyDefinition() {
        super(2);
    }

    @Override
    public PresenterFactory invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Nothing is injected because PresenterFactory fetches its image sources from the global
        // container itself, through getKoin.
        return new PresenterFactory();
    }
}
