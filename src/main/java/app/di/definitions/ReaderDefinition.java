/*
 * Assembles a ScreenBuilder from three dependencies resolved by type from the calling Koin scope:
 * the AppCompatActivity, the InjectionStore and the InjectionFactory. The call parameters are
 * null-checked and otherwise unused.
 */
package app.di.definitions;

import androidx.appcompat.app.AppCompatActivity;

import app.cart.screen.ScreenBuilder;
import app.injection.script.InjectionFactory;
import app.injection.script.InjectionStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class ReaderDefinition extends Lambda<ScreenBuilder> implements Function2<Scope, DefinitionParameters, ScreenBuilder> {
    public static final ReaderDefinition INSTANCE = new ReaderDefinition();

    public ReaderDefinition() {
        super(2);
    }

    @Override
    public ScreenBuilder invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The lookups run in argument order, each without qualifier or parameters. Because one of
        // them is an AppCompatActivity, this definition resolves only in a scope that can supply
        // an activity.
        return new ScreenBuilder((AppCompatActivity) receiver.get(Reflection.getOrCreateKotlinClass(AppCompatActivity.class), null, null), (InjectionStore) receiver.get(Reflection.getOrCreateKotlinClass(InjectionStore.class), null, null), (InjectionFactory) receiver.get(Reflection.getOrCreateKotlinClass(InjectionFactory.class), null, null));
    }
}
