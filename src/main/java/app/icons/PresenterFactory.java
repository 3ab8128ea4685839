package app.icons;

import app.config.model.BarButtonIcon;
import app.config.model.LocalConfigImage;
import app.config.model.RemoteConfigImage;
import app.config.model.ResourceConfigImage;
import app.image.source.ImageSource;
import app.image.source.LocalImageSource;
import app.image.source.ResourceImageSource;
import app.image.source.UrlImageSource;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import p.a.b.f_2;

/**
 * Chooses an ImageSource implementation from the subtype of the icon config. Each source is
 * resolved from the container returned by d(), not constructed directly.
 */
public final class PresenterFactory implements PresenterFactoryContract, f_2 {

    // Resolves the image source for the config's type from the root scope, passing the config value as parameter
    @Override
    public ImageSource create(final BarButtonIcon config) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        if (config instanceof LocalConfigImage) {
            // The parameter provider is passed lazily. The casts inside it only run if the
            // definition reads its parameters.
            return (ImageSource) d().a.c().a(Reflection.getOrCreateKotlinClass(LocalImageSource.class), null, new TextConfigProvider(config));
        }
        if (config instanceof RemoteConfigImage) {
            return (ImageSource) d().a.c().a(Reflection.getOrCreateKotlinClass(UrlImageSource.class), null, new ImageConfigProvider(config));
        }
        if (config instanceof ResourceConfigImage) {
            return (ImageSource) d().a.c().a(Reflection.getOrCreateKotlinClass(ResourceImageSource.class), null, new ScopeConfigProvider(config));
        }
        // Any BarButtonIcon subtype without a branch ends here. A new subtype needs a branch and a
        // matching definition.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public p.a.b.a d() {
        return h.f.a.c.a.G();
    }
}
