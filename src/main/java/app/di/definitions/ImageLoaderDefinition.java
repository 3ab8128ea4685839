/*
 * Builds a JsInterfaceProviderImpl on top of the LoginInfoRepository resolved from the same Koin
 * scope; the call parameters are null-checked and otherwise ignored.
 */
package app.di.definitions;

import app.auth.js.provider.JsInterfaceProviderImpl;
import app.login.state.LoginInfoRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class ImageLoaderDefinition extends Lambda<JsInterfaceProviderImpl> implements Function2<Scope, DefinitionParameters, JsInterfaceProviderImpl> {
    public static final ImageLoaderDefinition INSTANCE = new ImageLoaderDefinition();

    public ImageLoaderDefinition() {
        super(2);
    }

    @Override
    public JsInterfaceProviderImpl invoke(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The repository is looked up by type alone, without qualifier or parameters, so the
        // provider receives whichever LoginInfoRepository the scope returns.
        return new JsInterfaceProviderImpl((LoginInfoRepository) receiver.get(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null));
    }
}
