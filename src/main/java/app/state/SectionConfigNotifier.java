/*
 * A Kotlin one-argument function object that passes the config captured at construction to a
 * listener's onConfigChanged; SectionPresenter runs it for each listener.
 */
package app.state;

import app.config.model.Config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SectionConfigNotifier extends Lambda<Unit> implements Function1<ConfigListener, Unit> {
    @Override
    public Unit invoke(ConfigListener listener) {
        listener.onConfigChanged(this.config);
        return Unit.INSTANCE;
    }

    public SectionConfigNotifier(Config config) {
        super(1);
        this.config = config;
    }

    public final Config config;
}
