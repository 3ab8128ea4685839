package app.icons;

import app.config.model.BarButtonIcon;
import app.config.model.RemoteConfigImage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Parameter provider that passes the remote image's URL to the UrlImageSource definition.
 */
public final class ImageConfigProvider extends Lambda implements Function0<Object> {
    public final BarButtonIcon config;

    public ImageConfigProvider(final BarButtonIcon config) {
        super(0);
        this.config = config;
    }

    @Override
    public Object invoke() {
        // The config must be a RemoteConfigImage, or this cast throws when the parameters are
        // read.
        return h.f.a.c.a.a0(((RemoteConfigImage) this.config).url);
    }
}
