/*
 * Builds a LocalImageSource from a name passed as the first call parameter together with the
 * DrawableProvider in the scope.
 */
package app.di.definitions;

import app.icons.resource.DrawableProvider;
import app.image.source.LocalImageSource;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class NamedDefinition extends Lambda<LocalImageSource> implements Function2<Scope, DefinitionParameters, LocalImageSource> {
    public static final NamedDefinition INSTANCE = new NamedDefinition();

    public NamedDefinition() {
        super(2);
    }

    @Override
    public LocalImageSource invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // TextConfigProvider supplies the LocalConfigImage name here. Any other parameter type
        // fails this cast, and the name is passed on unchanged.
        String name = (String) it.component1();
        return new LocalImageSource(name, (DrawableProvider) receiver.get(Reflection.getOrCreateKotlinClass(DrawableProvider.class), null, null));
    }
}
