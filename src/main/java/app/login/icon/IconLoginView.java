/*
 * Screen section that can also provide a counter item for its icon.
 */
package app.login.icon;

import app.section.view.ScreenSection;
import app.tabbar.CounterItem;

public interface IconLoginView extends ScreenSection {
    CounterItem getIconModel();
}
