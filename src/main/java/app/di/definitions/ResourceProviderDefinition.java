package app.di.definitions;

import app.icons.resource.ResourceDrawableProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import p.a.b.p.a;

/**
 * Definition that wraps the context taken from the receiver in a ResourceDrawableProvider. The
 * parameter holder is checked but not read.
 */
public final class ResourceProviderDefinition extends Lambda implements Function2<a, p.a.b.m.a, ResourceDrawableProvider> {
    public static final ResourceProviderDefinition INSTANCE = new ResourceProviderDefinition();

    public ResourceProviderDefinition() {
        super(2);
    }

    @Override
    public ResourceDrawableProvider invoke(a receiver, p.a.b.m.a it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new ResourceDrawableProvider(h.f.a.c.a.d(receiver));
    }
}
