package app.di.definitions;

import app.icons.ImageSourceFactory;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Definition for ImageSourceFactory. It has no dependencies, and each invocation builds a new
 * instance.
 */
public final class ImageSourceFactoryDefinition extends Lambda<ImageSourceFactory> implements Function2<Scope, DefinitionParameters, ImageSourceFactory> {
    public static final ImageSourceFactoryDefinition INSTANCE = new ImageSourceFactoryDefinition();

    public ImageSourceFactoryDefinition() {
        super(2);
    }

    @Override
    public ImageSourceFactory invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new ImageSourceFactory();
    }
}
