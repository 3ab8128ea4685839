package app.di.definitions;

import app.output.ContextOutput;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import p.a.b.p.a;

/**
 * Definition that wraps the context taken from the receiver in a ContextOutput. The parameter
 * holder is checked but ignored.
 */
public final class ContextOutputDefinition extends Lambda implements Function2<a, p.a.b.m.a, ContextOutput> {
    public static final ContextOutputDefinition INSTANCE = new ContextOutputDefinition();

    public ContextOutputDefinition() {
        super(2);
    }

    @Override
    public ContextOutput invoke(a receiver, p.a.b.m.a it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new ContextOutput(h.f.a.c.a.d(receiver));
    }
}
