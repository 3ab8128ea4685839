package app.di.definitions;

import app.state.CartRepository;
import app.tabbar.ExporterPresenter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import p.a.b.p.a;

/**
 * Definition that builds an ExporterPresenter from two scope dependencies resolved from the
 * receiver. Parameters are required non-null but unused.
 */
public final class ExporterDefinition extends Lambda implements Function2<a, p.a.b.m.a, ExporterPresenter> {
    public static final ExporterDefinition INSTANCE = new ExporterDefinition();

    public ExporterDefinition() {
        super(2);
    }

    @Override
    public ExporterPresenter invoke(a receiver, p.a.b.m.a it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Both dependencies are resolved in constructor order. A missing binding throws at this
        // point.
        return new ExporterPresenter((g.b.c.e_2) receiver.a(Reflection.getOrCreateKotlinClass(g.b.c.e_2.class), null, null), (CartRepository) receiver.a(Reflection.getOrCreateKotlinClass(CartRepository.class), null, null));
    }
}
