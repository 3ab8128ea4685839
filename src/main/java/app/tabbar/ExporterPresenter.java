/*
 * Drives an AHBottomNavigation tab bar from CounterItem lists, a ConfigStyle and cart counts. The
 * bar view is looked up lazily on the first getNavigation call. That same call installs a
 * TabSelectionListener, which forwards taps to the TabBarListener given to setTabListener.
 * setItems mirrors the items into a list kept in bar order, starts an icon load per tab and
 * subscribes to CartRepository, so updateBadges reruns whenever the count changes. updateBadges
 * reads that list at each bar index, so the list and the bar must hold the same tabs.
 */
package app.tabbar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.clubautomation.atlantic.coast.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import app.config.model.ConfigStyle;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import app.state.CartListener;
import app.state.CartRepository;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;

public final class ExporterPresenter implements LoginService {

    public final AppCompatActivity context;

    public final CartRepository cartRepository;

    /**
     * Holds the bar view; LazyKt.lazy runs TabBarLazyInit at most once, synchronized by default.
     */
    public final Lazy navigationLazy$delegate;

    /**
     * Null until setTabListener is called; while it is null, TabSelectionListener ignores taps.
     */
    public TabBarListener listener;

    /**
     * Mirror of the bar's tabs in bar order; updateBadges reads it by bar position.
     */
    public final List<CounterItem> items;

    public ExporterPresenter(
            AppCompatActivity context, CartRepository cartRepository) {
        this.context = context;
        this.cartRepository = cartRepository;
        this.navigationLazy$delegate = LazyKt.lazy(
                new TabBarLazyInit());
        this.items = new ArrayList();
    }

    /**
     * The first call runs findViewById, so the activity's content view must already be set.
     */
    public final AHBottomNavigation getNavigation() {
        Lazy lazy = this.navigationLazy$delegate;
        return (AHBottomNavigation) lazy.getValue();
    }

    /**
     * Hides view.
     */
    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the bar also gives up its layout space.
        getNavigation().setVisibility(View.GONE);
    }

    /**
     * Replaces the tabs with [items] and keeps the cart badges in sync with the cart count.
     *
     * @param items items for the tabs.
     */
    @Override
    public void setItems(List<CounterItem> items) {
        // Copies the caller's items rather than keeping the caller's list, and stays aligned with
        // the bar, which is emptied next.
        this.items.clear();
        this.items.addAll(items);
        getNavigation().removeAllItems();

        for (CounterItem item : items) {
            // placeholder icon; the item's own icon is loaded asynchronously below
            AHBottomNavigationItem centered = new AHBottomNavigationItem(item.text, android.R.drawable.ic_lock_power_off);
            AHBottomNavigation navigation = getNavigation();
            // The count is read before addItem, so it does not include the item being added.
            if (navigation.getItemsCount() > 5) {
                Log.w("AHBottomNavigation", "The items list should not have more than 5 items");
            }
            navigation.addItem(centered);
            // indexOf matches by CounterItem.equals, so equal items share the index of the first
            // one; this index goes to LoadTabIcon with the item.
            int index = items.indexOf(item);

            GlobalScope scope = GlobalScope.INSTANCE;
            // Hands GlobalScope and the main dispatcher to LoadTabIcon for the asynchronous icon
            // load.
            new LoadTabIcon(this, item, index).launchIn(scope, MainDispatcherLoader.dispatcher);
        }

        // Seeds the badges with the current count before subscribing to changes.
        updateBadges(cartRepository.getCount());

        // Both count callbacks re-render every badge through updateBadges.
        cartRepository.addListener(new CartListener() {
            @Override
            public void onCountChanged(int count) {
                ExporterPresenter.this.updateBadges(count);
            }

            @Override
            public void onCountSet(int count) {
                ExporterPresenter.this.updateBadges(count);
            }
        });
    }

    /**
     * Applies [style] to the tab bar.
     *
     * @param style style to apply to the tab bar.
     */
    @Override
    public void applyStyle(
            ConfigStyle style) {
        getNavigation().setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // Color.parseColor throws IllegalArgumentException on an unparseable string, which leaves
        // the remaining style steps unapplied.
        getNavigation().setNotificationBackgroundColor(Color.parseColor(style.tabBarBadgeColor));
        getNavigation().setDefaultBackgroundColor(Color.parseColor(style.tabBarBackgroundColor));
        getNavigation().setAccentColor(Color.parseColor(style.tabBarSelectedColor));
        getNavigation().setInactiveColor(Color.parseColor(style.tabBarUnselectedColor));
        AHBottomNavigation bottomNavigation = getNavigation();
        // The same size is used for both active and inactive titles.
        float fontSize = style.tabBarFontSize;
        // title sizes are given in sp
        bottomNavigation.setTitleTextSizeInSp(fontSize, fontSize);
        Typeface resource = ResourcesCompat.getFont(this.context, R.font.bottom_bar_title);
        getNavigation().setTitleTypeface(resource);
        // A translucent bar is drawn at half opacity (0.5); otherwise it is fully opaque.
        this.getNavigation().setAlpha(style.tabBarTranslucent ? 0.5F : 1.0F);
    }

    /**
     * Sets listeners to view actions.
     *
     * @param listener listener to set.
     */
    @Override
    public void setTabListener(
            TabBarListener listener) {
        this.listener = listener;
    }

    /**
     * Lazy initializer that finds the bar in the activity and attaches TabSelectionListener, which
     * reaches this presenter through the presenter field.
     */
    final class TabBarLazyInit extends Lambda implements Function0 {
        final ExporterPresenter presenter = ExporterPresenter.this;

        public TabBarLazyInit() {
            super(0);
        }

        @Override
        public Object invoke() {
            // The layout must contain R.id.tabBar; otherwise findViewById yields null and the next
            // call throws NullPointerException.
            AHBottomNavigation bottomNavBar = (AHBottomNavigation) context
                    .findViewById(R.id.tabBar);

            bottomNavBar.setOnTabSelectedListener(new TabSelectionListener(this));

            return bottomNavBar;
        }
    }

    @Override
    public void setSelected(int index, boolean useCallback) {
        // useCallback tells AHBottomNavigation whether this programmatic change should fire the
        // tab-selected listener.
        getNavigation().setCurrentItem(index, useCallback);
    }

    @Override
    public void setTabEnabled(int index, boolean isEnabled) {
        if (isEnabled) {
            getNavigation().enableItemAtPosition(index);
        } else {
            getNavigation().disableItemAtPosition(index);
        }
    }

    /**
     * Updates counters based on a new value and tab item each counter corresponds to.
     *
     * @param count a new count value to apply to counters.
     */
    public final void updateBadges(int count) {
        // Loops over the bar's tab count and reads items at the same index.
        int itemsCount = this.getNavigation().getItemsCount();

        for (int index = 0; index < itemsCount; index++) {
            CounterItem item = this.items.get(index);
            // Switches on ordinal: NO (0) matches no case, so its badge is left as it is.
            switch (item.cartCounterType.ordinal()) {
                case 1: // NON_ZERO_ONLY
                    // For example, count 3 shows "3", while count 0 sets an empty notification and
                    // clears the badge.
                    if (count > 0) {
                        this.getNavigation().setNotification(String.valueOf(count), index);
                    } else {
                        this.getNavigation().setNotification("", index);
                    }
                    break;
                case 2: // SHOW_ZERO
                    // Shows the count even when it is 0, as "0".
                    this.getNavigation().setNotification(String.valueOf(count), index);
                    break;
            }
        }
    }

    /**
     * Shows view.
     */
    @Override
    public void show() {
        getNavigation().setVisibility(View.VISIBLE);
    }
}
