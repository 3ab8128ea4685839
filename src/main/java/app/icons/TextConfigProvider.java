package app.icons;

import app.config.model.BarButtonIcon;
import app.config.model.LocalConfigImage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Parameter provider that passes the local image's name to the LocalImageSource definition.
 */
public final class TextConfigProvider extends Lambda implements Function0<Object> {
    public final BarButtonIcon config;

    public TextConfigProvider(final BarButtonIcon config) {
        super(0);
        this.config = config;
    }

    @Override
    public Object invoke() {
        // The config must be a LocalConfigImage, or this cast throws when the parameters are read.
        return h.f.a.c.a.a0(((LocalConfigImage) this.config).name);
    }
}
