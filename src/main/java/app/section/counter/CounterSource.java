package app.section.counter;

import app.tabbar.CounterItem;

/**
 * Gives the tab bar item of a section.
 */
public interface CounterSource {
    /**
     * Builds the item for the section's tab.
     */
    CounterItem createCounter();
}
