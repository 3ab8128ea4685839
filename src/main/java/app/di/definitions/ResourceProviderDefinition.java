/*
 * Builds a ResourceDrawableProvider from the Android Context registered with the Koin container;
 * the call parameters are null-checked and ignored.
 */
package app.di.definitions;

import app.icons.resource.ResourceDrawableProvider;

import org.koin.android.ext.koin.ModuleExtKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class ResourceProviderDefinition extends Lambda<ResourceDrawableProvider> implements Function2<Scope, DefinitionParameters, ResourceDrawableProvider> {
    public static final ResourceProviderDefinition INSTANCE = new ResourceProviderDefinition();

    public ResourceProviderDefinition() {
        super(2);
    }

    @Override
    public ResourceDrawableProvider invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Each call creates a new provider, but every provider wraps the container's Context, so
        // they all look up drawables in the same resources.
        return new ResourceDrawableProvider(ModuleExtKt.androidContext(receiver));
    }
}
