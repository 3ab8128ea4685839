/*
 * Builds an ExporterPresenter from the AppCompatActivity and the CartRepository that the resolving
 * Koin scope provides; the call parameters are only null-checked.
 */
package app.di.definitions;

import androidx.appcompat.app.AppCompatActivity;

import app.state.CartRepository;
import app.tabbar.ExporterPresenter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class ExporterDefinition extends Lambda<ExporterPresenter> implements Function2<Scope, DefinitionParameters, ExporterPresenter> {
    public static final ExporterDefinition INSTANCE = new ExporterDefinition();

    public ExporterDefinition() {
        super(2);
    }

    @Override
    public ExporterPresenter invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Both lookups use the type alone, without qualifier or parameters, so this resolves only
        // in a scope that can supply an AppCompatActivity.
        return new ExporterPresenter((AppCompatActivity) receiver.get(Reflection.getOrCreateKotlinClass(AppCompatActivity.class), null, null), (CartRepository) receiver.get(Reflection.getOrCreateKotlinClass(CartRepository.class), null, null));
    }
}
