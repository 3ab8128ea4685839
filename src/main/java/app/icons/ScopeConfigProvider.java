/*
 * Builds the Koin call parameters for a resource-backed icon, which IndexDefinition reads as an
 * integer when it creates a ResourceImageSource.
 */
package app.icons;

import app.config.model.BarButtonIcon;
import app.config.model.ResourceConfigImage;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;

public final class ScopeConfigProvider extends Lambda<DefinitionParameters> implements Function0<DefinitionParameters> {
    public final BarButtonIcon config;

    public ScopeConfigProvider(final BarButtonIcon config) {
        super(0);
        this.config = config;
    }

    @Override
    public DefinitionParameters invoke() {
        // Another config subtype fails the cast and a null config fails requireNonNull, so only a
        // non-null ResourceConfigImage gets past this line.
        Objects.requireNonNull((ResourceConfigImage) this.config);
        // the id passed on is always 0
        return DefinitionParametersKt.parametersOf(new Object[]{0});
    }
}
