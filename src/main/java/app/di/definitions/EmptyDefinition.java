package app.di.definitions;

import app.icons.PresenterFactory;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import p.a.b.p.a;

/**
 * Definition for PresenterFactory. It has no dependencies, and each invocation builds a new
 * instance.
 */
public final class EmptyDefinition extends Lambda implements Function2<a, p.a.b.m.a, PresenterFactory> {
    public static final EmptyDefinition INSTANCE = new EmptyDefinition();

    public EmptyDefinition() {
        super(2);
    }

    @Override
    public PresenterFactory invoke(a receiver, p.a.b.m.a it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new PresenterFactory();
    }
}
