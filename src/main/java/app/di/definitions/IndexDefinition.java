/*
 * Builds a ResourceImageSource from an integer call parameter together with the DrawableProvider
 * in the scope.
 */
package app.di.definitions;

import app.icons.resource.DrawableProvider;
import app.image.source.ResourceImageSource;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class IndexDefinition extends Lambda<ResourceImageSource> implements Function2<Scope, DefinitionParameters, ResourceImageSource> {
    public static final IndexDefinition INSTANCE = new IndexDefinition();

    public IndexDefinition() {
        super(2);
    }

    @Override
    public ResourceImageSource invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // Any Number is accepted and narrowed with intValue. ScopeConfigProvider passes 0 here, so
        // parametersOf(0) yields a source built with 0 and the scope's DrawableProvider.
        int index = ((Number) it.component1()).intValue();
        return new ResourceImageSource(index, (DrawableProvider) receiver.get(Reflection.getOrCreateKotlinClass(DrawableProvider.class), null, null));
    }
}
