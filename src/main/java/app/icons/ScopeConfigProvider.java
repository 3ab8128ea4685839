package app.icons;

import app.config.model.BarButtonIcon;
import app.config.model.ResourceConfigImage;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Parameter provider for ResourceImageSource. It checks the config type but passes no value from
 * the config itself.
 */
public final class ScopeConfigProvider extends Lambda implements Function0<Object> {
    public final BarButtonIcon config;

    public ScopeConfigProvider(final BarButtonIcon config) {
        super(0);
        this.config = config;
    }

    @Override
    public Object invoke() {
        // Throws ClassCastException for a different subtype and NullPointerException for null,
        // before anything is passed on.
        Objects.requireNonNull((ResourceConfigImage) this.config);
        // the id passed on is always 0
        return h.f.a.c.a.a0(new Object[]{0});
    }
}
