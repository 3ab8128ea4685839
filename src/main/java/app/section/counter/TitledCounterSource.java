package app.section.counter;

import app.image.source.ImageSource;
import app.tabbar.CounterItem;
import app.tabbar.CounterType;

/**
 * Tab bar item of a section shown in the tab bar: its title, icons and cart badge mode.
 */
public final class TitledCounterSource implements CounterSource {
    public final String title;
    public final ImageSource icon;
    public final ImageSource secondaryIcon;
    public final CounterType counterType;

    /**
     * A null icon or title is passed on to the CounterItem as it is.
     */
    public TitledCounterSource(String title, ImageSource icon, ImageSource secondaryIcon, CounterType counterType) {
        this.title = title;
        this.icon = icon;
        this.secondaryIcon = secondaryIcon;
        this.counterType = counterType;
    }

    @Override
    public CounterItem createCounter() {
        // A new item on each call. CounterItem takes the icons first and the title after them,
        // unlike this constructor.
        return new CounterItem(icon, secondaryIcon, title, counterType);
    }
}
