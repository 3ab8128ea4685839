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

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.core.context.KoinContextHandler;

/**
 * Chooses an ImageSource implementation from the subtype of the icon config. Each source is
 * resolved from the container returned by getKoin(), not constructed directly.
 */
public final class PresenterFactory implements PresenterFactoryContract, KoinComponent {

    // Resolves the image source for the config's type from the root scope, passing the config value as parameter
    @Override
    public ImageSource create(final BarButtonIcon config) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        if (config instanceof LocalConfigImage) {
            // The parameter provider is passed lazily. The casts inside it only run if the
            // definition reads its parameters.
            return (ImageSource) getKoin().get(Reflection.getOrCreateKotlinClass(LocalImageSource.class), null, new TextConfigProvider(config));
        }
        if (config instanceof RemoteConfigImage) {
            return (ImageSource) getKoin().get(Reflection.getOrCreateKotlinClass(UrlImageSource.class), null, new ImageConfigProvider(config));
        }
        if (config instanceof ResourceConfigImage) {
            return (ImageSource) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceImageSource.class), null, new ScopeConfigProvider(config));
        }
        // Any BarButtonIcon subtype without a branch ends here. A new subtype needs a branch and a
        // matching definition.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public Koin getKoin() {
        return KoinContextHandler.INSTANCE.get();
    }
}
