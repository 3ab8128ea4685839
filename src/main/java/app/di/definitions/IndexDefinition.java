package app.di.definitions;

import app.icons.resource.DrawableProvider;
import app.image.source.ResourceImageSource;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import p.a.b.p.a;

/**
 * Definition for ResourceImageSource. It reads an integer index parameter and resolves the
 * DrawableProvider from the receiver.
 */
public final class IndexDefinition extends Lambda implements Function2<a, p.a.b.m.a, ResourceImageSource> {
    public static final IndexDefinition INSTANCE = new IndexDefinition();

    public IndexDefinition() {
        super(2);
    }

    @Override
    public ResourceImageSource invoke(a receiver, p.a.b.m.a it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // The parameter may be any Number. It is narrowed to int, so a long or double value is
        // truncated.
        int index = ((Number) it.a()).intValue();
        return new ResourceImageSource(index, (DrawableProvider) receiver.a(Reflection.getOrCreateKotlinClass(DrawableProvider.class), null, null));
    }
}
