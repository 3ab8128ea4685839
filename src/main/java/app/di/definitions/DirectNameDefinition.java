/*
 * Koin definition function that turns the first call parameter, a URL string, into a
 * UrlImageSource.
 */
package app.di.definitions;

import app.image.source.UrlImageSource;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class DirectNameDefinition extends Lambda<UrlImageSource> implements Function2<Scope, DefinitionParameters, UrlImageSource> {
    public static final DirectNameDefinition INSTANCE = new DirectNameDefinition();

    public DirectNameDefinition() {
        super(2);
    }

    @Override
    public UrlImageSource invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // ImageConfigProvider supplies this URL at lookup time. A first parameter that is not a
        // String fails this cast with ClassCastException.
        String url = (String) it.component1();
        return new UrlImageSource(url);
    }
}
