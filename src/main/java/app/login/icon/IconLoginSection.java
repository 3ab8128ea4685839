/*
 * Web section that also supplies a counter item for its icon, built afresh from the stored
 * CounterSource on every call.
 */
package app.login.icon;

import androidx.appcompat.app.AppCompatActivity;

import app.section.counter.CounterSource;
import app.section.spacer.element.SpaceElementContract;
import app.web.section.BaseWebSection;
import app.web.section.WebPageConfig;
import app.tabbar.CounterItem;

public class IconLoginSection extends BaseWebSection implements IconLoginView {
    /**
     * Public and not final, so it can be replaced after construction; getIconModel reads whatever
     * value it holds at the time.
     */
    public CounterSource icon;

    public IconLoginSection(AppCompatActivity context, int id, SpaceElementContract navbar, WebPageConfig config, CounterSource icon, String initialUrl) {
        super(context, id, navbar, config, initialUrl);
        this.icon = icon;
    }

    @Override // app.login.icon.IconLoginView
    public CounterItem getIconModel() {
        CounterSource counterSource = this.icon;
        return counterSource.createCounter();
    }
}
