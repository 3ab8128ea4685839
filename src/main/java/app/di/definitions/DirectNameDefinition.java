package app.di.definitions;

import app.image.source.UrlImageSource;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import p.a.b.p.a;

/**
 * Definition for UrlImageSource. It needs no container dependencies, only the URL passed in as a
 * parameter.
 */
public final class DirectNameDefinition extends Lambda implements Function2<a, p.a.b.m.a, UrlImageSource> {
    public static final DirectNameDefinition INSTANCE = new DirectNameDefinition();

    public DirectNameDefinition() {
        super(2);
    }

    @Override
    public UrlImageSource invoke(a receiver, p.a.b.m.a it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // ImageConfigProvider must supply a String here, or the cast throws.
        String url = (String) it.a();
        return new UrlImageSource(url);
    }
}
