package app.di.definitions;

import app.cart.screen.ScreenBuilder;
import app.injection.script.InjectionFactory;
import app.injection.script.InjectionStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import p.a.b.p.a;

/**
 * Definition that builds a ScreenBuilder. Each call resolves its three dependencies through the
 * receiver, so they must be registered in the same container. The parameter holder is checked but
 * otherwise unused.
 */
public final class ReaderDefinition extends Lambda implements Function2<a, p.a.b.m.a, ScreenBuilder> {
    public static final ReaderDefinition INSTANCE = new ReaderDefinition();

    public ReaderDefinition() {
        super(2);
    }

    @Override
    public ScreenBuilder invoke(a receiver, p.a.b.m.a it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The arguments are resolved in constructor order. A missing registration fails here when
        // the definition runs, not when it is declared.
        return new ScreenBuilder((g.b.c.e_2) receiver.a(Reflection.getOrCreateKotlinClass(g.b.c.e_2.class), null, null), (InjectionStore) receiver.a(Reflection.getOrCreateKotlinClass(InjectionStore.class), null, null), (InjectionFactory) receiver.a(Reflection.getOrCreateKotlinClass(InjectionFactory.class), null, null));
    }
}
