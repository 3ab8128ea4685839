/*
 * Lazily supplies Koin call parameters for a local icon by passing the LocalConfigImage name to
 * the LocalImageSource definition.
 */
package app.icons;

import app.config.model.BarButtonIcon;
import app.config.model.LocalConfigImage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;

public final class TextConfigProvider extends Lambda<DefinitionParameters> implements Function0<DefinitionParameters> {
    public final BarButtonIcon config;

    public TextConfigProvider(final BarButtonIcon config) {
        super(0);
        this.config = config;
    }

    @Override
    public DefinitionParameters invoke() {
        // The cast relies on PresenterFactory having matched LocalConfigImage; other subtypes
        // throw ClassCastException when the container calls this.
        return DefinitionParametersKt.parametersOf(((LocalConfigImage) this.config).name);
    }
}
