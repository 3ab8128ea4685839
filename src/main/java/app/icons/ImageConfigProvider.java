/*
 * Lazily supplies Koin call parameters for a remote icon: invoke wraps the config's url for the
 * UrlImageSource definition.
 */
package app.icons;

import app.config.model.BarButtonIcon;
import app.config.model.RemoteConfigImage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;

public final class ImageConfigProvider extends Lambda<DefinitionParameters> implements Function0<DefinitionParameters> {
    public final BarButtonIcon config;

    public ImageConfigProvider(final BarButtonIcon config) {
        super(0);
        this.config = config;
    }

    @Override
    public DefinitionParameters invoke() {
        // The cast relies on PresenterFactory having matched RemoteConfigImage first; any other
        // subtype throws ClassCastException here.
        return DefinitionParametersKt.parametersOf(((RemoteConfigImage) this.config).url);
    }
}
