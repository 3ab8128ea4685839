package platform.support.di.global;

import org.koin.core.Koin;
import org.koin.core.context.KoinContextHandler;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;

/**
 * Java access to the global Koin container and to definition parameters.
 */
public final class KoinExtensions {

    public static Koin globalKoin() {
        // Throws if Koin has not been started.
        return KoinContextHandler.INSTANCE.get();
    }

    public static DefinitionParameters parametersOf(Object... parameters) {
        // Each array element becomes one parameter, in the same order.
        return DefinitionParametersKt.parametersOf(parameters);
    }
}
