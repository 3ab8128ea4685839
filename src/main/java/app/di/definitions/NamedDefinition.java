package app.di.definitions;

import app.icons.resource.DrawableProvider;
import app.image.source.LocalImageSource;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import p.a.b.p.a;

/**
 * Definition for LocalImageSource. It takes the image name from the first injected parameter and
 * resolves the DrawableProvider from the receiver.
 */
public final class NamedDefinition extends Lambda implements Function2<a, p.a.b.m.a, LocalImageSource> {
    public static final NamedDefinition INSTANCE = new NamedDefinition();

    public NamedDefinition() {
        super(2);
    }

    @Override
    public LocalImageSource invoke(a receiver, p.a.b.m.a it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // The first parameter must be a String. TextConfigProvider supplies it, and any other type
        // fails the cast.
        String name = (String) it.a();
        return new LocalImageSource(name, (DrawableProvider) receiver.a(Reflection.getOrCreateKotlinClass(DrawableProvider.class), null, null));
    }
}
