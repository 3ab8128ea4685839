package app.section.counter;

import app.tabbar.CounterItem;
import app.tabbar.CounterType;

/**
 * Tab bar item of the only section of a one-section app, which shows no tab bar.
 */
public final class NullCounterSource implements CounterSource {
    /**
     * One shared instance, because it holds no state.
     */
    public static final NullCounterSource INSTANCE = new NullCounterSource();

    private NullCounterSource() {
    }

    @Override
    public CounterItem createCounter() {
        // No icons and no title, with counter type NO.
        return new CounterItem(null, null, null, CounterType.NO);
    }
}
