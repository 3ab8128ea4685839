/*
 * Robolectric tests that start the main activity from an inline config with two URL sections and
 * check the screen it builds: navigation bar title and buttons, the cart counter on the bar button
 * and the tab, the hamburger side menu, tab switching and reloading, and a late tab icon. Setup
 * hands the parsed config to the binder from Koin before the activity is built. Teardown stops
 * Koin, so each test begins with a new container.
 */
package app.cart.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.clubautomation.atlantic.coast.R;
import com.google.gson.JsonParser;

import java.util.List;

import app.config.parse.ConfigParser;
import app.injection.script.CartFillInjection;
import app.injection.script.Injection;
import app.injection.script.InjectionStore;
import app.main.MainActivity2;
import app.sidemenu.view.MenuAdapter;
import app.sidemenu.view.MenuItem;
import app.state.CartRepository;
import app.state.SectionBinder;
import app.state.SectionPresenter;
import app.tabbar.CounterItem;
import app.tabbar.ExporterPresenter;
import app.tabbar.LoadTabIcon;
import app.web.section.BaseWebSection;
import app.webview.links.TabNavigator;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Issue 12: navigation bar, cart counter, side menu and tab bar of the main screen built from a config. */
@RunWith(RobolectricTestRunner.class)
public class NavigationUiTest {

    /**
     * Fields shared by both sections and spliced into each section object. The trailing comma lets
     * the caller continue that object.
     */
    private static final String SECTION = "\"type\":\"url\",\"show_transition_loader\":false,\"prevent_zooming\":false,"
            + "\"allow_scroll_while_loading\":true,\"loading_percentage_before_show\":100,";
    /**
     * Home has the cart feature with the #cart counter selector, a hamburger with two items, and
     * two right buttons: a shortcut to /offers and a cart button. Schedule has no buttons. The
     * title and side menu colors are set so the tests can check them.
     */
    private static final String CONFIG = "{\"schema_version\":1,\"config_version\":1,"
            + "\"conf_file_url\":\"https://example.com/config.json\",\"auto_conf_polling\":false,"
            + "\"navigation_bar\":{\"show_navigation_bar\":true,\"title_type\":\"section_title\",\"title_position\":\"left\"},"
            + "\"external_links\":{\"same_domain\":\"current_webview\",\"different_domain\":\"current_webview\"},"
            + "\"style\":{\"nav_bar_title_color\":\"#112233\",\"side_menu_item_text_color\":\"#123456\"},"
            + "\"sections\":[{\"title\":\"Home\",\"image\":\"tab_home.png\"," + SECTION + "\"url\":\"https://example.com/home\","
            + "\"web_content\":{\"shopping_cart_counter_selector\":\"#cart\"},\"features\":[{\"type\":\"cart\",\"show_0\":false}],"
            + "\"navigation_bar_buttons\":{\"left_buttons\":[{\"type\":\"menu\",\"menu_type\":\"hamburger\",\"icon\":\"nav_menu.png\","
            + "\"menu_items\":[{\"title\":\"Classes\",\"link\":\"https://example.com/classes\"},"
            + "{\"title\":\"Account\",\"link\":\"https://example.com/account\"}]}],"
            + "\"right_buttons\":[{\"type\":\"shortcut\",\"identifier\":\"offers\",\"url\":\"https://example.com/offers\",\"icon\":\"nav_account.png\"},"
            + "{\"type\":\"cart\",\"identifier\":\"cart\",\"counter_badge_type\":\"right\",\"tap_action_type\":\"url\","
            + "\"url\":\"https://example.com/cart\",\"show_0\":false,\"icon\":\"nav_account.png\"}]}},"
            + "{\"title\":\"Schedule\",\"image\":\"tab_schedule.png\"," + SECTION + "\"url\":\"https://example.com/schedule\","
            + "\"web_content\":{},\"features\":[],\"navigation_bar_buttons\":{\"left_buttons\":[],\"right_buttons\":[]}}]}";

    private MainActivity2 activity;

    @Before
    public void showMainScreen() {
        // The casts assume the container binds a SectionPresenter for SectionBinder, with a
        // TabNavigator as its view.
        SectionPresenter binder = (SectionPresenter) KoinJavaComponent.get(SectionBinder.class);
        // The test hands its config over itself: the main screen must not load the bundled file.
        ((TabNavigator) binder.view).currentTab = MainActivity2.CONFIG_FILE_NAME;
        // The config goes through the production parser, so a schema error in CONFIG fails setup
        // rather than a single assertion.
        binder.setConfig(ConfigParser.parse(JsonParser.parseString(CONFIG).getAsJsonObject()));
        activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Idling the main looper runs the posted work before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopKoin() {
        // Stopping the global container keeps one test's definitions and state from reaching the
        // next.
        ContextFunctionsKt.stopKoin();
    }

    private ViewGroup sectionRoot(int index) {
        // Section roots are the children of sectionContainer in config order: 0 is Home and 1 is
        // Schedule.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sectionContainer)).getChildAt(index);
    }

    /**
     * Searches only the given section's navbar_container, so each section's bar is checked on its
     * own.
     */
    private ViewGroup bar(int index, int id) {
        return sectionRoot(index).findViewById(R.id.navbar_container).findViewById(id);
    }

    private ShadowWebView webView(int index) {
        // The cast to BaseWebSection reaches the section's WebView. Its shadow records the last
        // loaded URL and the last evaluated script with its callback.
        return shadowOf(((BaseWebSection) activity.getPresenter().sections.get(index)).webView);
    }

    /**
     * Depth-first search for a visible TextView with exactly this text. A view that is not visible
     * hides its whole subtree, so a hidden badge never matches.
     */
    private static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void barShowsTitleAndButtonsAndShortcutLoadsItsUrl() {
        TextView title = (TextView) bar(0, R.id.navbar_title_container).getChildAt(0);
        assertEquals("Home", title.getText().toString());
        assertEquals(Color.parseColor("#112233"), title.getCurrentTextColor());
        // "left" puts the title at the leading edge
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, ((FrameLayout.LayoutParams) title.getLayoutParams()).gravity);
        // One left button, the hamburger. The right bar keeps config order: the shortcut at 0 and
        // the cart at 1.
        assertEquals(1, bar(0, R.id.navbar_left_buttons).getChildCount());
        ViewGroup right = bar(0, R.id.navbar_right_buttons);
        assertEquals(2, right.getChildCount());

        // Clicking the shortcut loads its URL in the section's own WebView.
        right.getChildAt(0).performClick();
        assertEquals("https://example.com/offers", webView(0).getLastLoadedUrl());
    }

    @Test
    public void cartCountFromThePageShowsOnButtonAndTabAndHidesAtZero() {
        // Picks the cart fill injection from the stage 0 injections; if there were several, the
        // last one found would be used.
        CartFillInjection fill = null;
        for (Injection injection : KoinJavaComponent.get(InjectionStore.class).forStage(0).getItems()) {
            if (injection instanceof CartFillInjection) {
                fill = (CartFillInjection) injection;
            }
        }
        TextView label = bar(0, R.id.navbar_right_buttons).getChildAt(1).findViewById(R.id.cardButtonText);
        AHBottomNavigation tabBar = activity.findViewById(R.id.tabBar);
        // With show_0 false, the label stays hidden before any count arrives.
        assertEquals(View.GONE, label.getVisibility());

        // Finishing the page runs the matching stage 0 injections, so the fill script is the last
        // one evaluated.
        webView(0).getWebViewClient().onPageFinished(((BaseWebSection) activity.getPresenter().sections.get(0)).webView, "https://example.com/home");
        assertEquals(fill.getScript(), webView(0).getLastEvaluatedJavascript());
        // The callback receives the raw evaluateJavascript result with its quotes. The text "3
        // items" ends up as the count 3 on both the bar button and the tab.
        webView(0).getLastEvaluatedJavascriptCallback().onReceiveValue("\"3 items\"");
        assertEquals("3", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(showsText(tabBar, "3"));

        // A count of 0 hides both the label and the tab badge, since show_0 is false in the
        // feature and in the button.
        webView(0).getLastEvaluatedJavascriptCallback().onReceiveValue("\"0\"");
        assertEquals(View.GONE, label.getVisibility());
        assertFalse(showsText(tabBar, "3"));
        assertFalse(showsText(tabBar, "0"));
    }

    @Test
    public void hamburgerListsItsItemsAndATapLoadsTheLink() {
        ListView menu = sectionRoot(0).findViewById(R.id.nav_view_left);
        DrawerLayout drawer = sectionRoot(0).findViewById(R.id.drawer_layout);
        // Two rows for the two menu_items, and the drawer is unlocked so it can be swiped open.
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(menu));

        // Row 1 is the second item, "Account".
        View row = menu.getAdapter().getView(1, null, menu);
        TextView text = row.findViewById(R.id.menu_text);
        assertEquals("Account", text.getText().toString());
        assertEquals(Color.parseColor("#123456"), text.getCurrentTextColor());
        // Tapping the row loads its link in Home's WebView.
        row.performClick();
        assertEquals("https://example.com/account", webView(0).getLastLoadedUrl());
    }

    @Test
    public void tappingATabSelectsItsSectionAndTappingItAgainReloadsIt() {
        AHBottomNavigation tabBar = activity.findViewById(R.id.tabBar);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
        assertTrue(showsText(tabBar, "Home") && showsText(tabBar, "Schedule"));
        // Schedule's WebView loads nothing until its tab is selected.
        assertNull(webView(1).getLastLoadedUrl());

        ((ViewGroup) tabBar.getChildAt(0)).getChildAt(1).performClick();
        // The first tap switches sections: the index becomes 1, Schedule's root shows and Home's
        // is gone.
        assertEquals(1, activity.getPresenter().currentTabIndex);
        assertEquals(View.VISIBLE, sectionRoot(1).getVisibility());
        assertEquals(View.GONE, sectionRoot(0).getVisibility());

        ((ViewGroup) tabBar.getChildAt(0)).getChildAt(1).performClick();
        // A second tap on the tab that is already selected loads its section's URL.
        assertEquals("https://example.com/schedule", webView(1).getLastLoadedUrl());
    }

    @Test
    public void sideMenuRowWithoutAStyleShowsItsTitle() {
        ListView menu = sectionRoot(0).findViewById(R.id.nav_view_left);
        // The row is built with null style arguments and must still show its title.
        MenuAdapter adapter = new MenuAdapter(activity, null, List.of(new MenuItem("Classes", "https://example.com/classes", null)), null);
        TextView text = adapter.getView(0, null, menu).findViewById(R.id.menu_text);
        assertEquals("Classes", text.getText().toString());
    }

    @Test
    public void iconOfATabThatIsGoneMeanwhileIsDropped() throws Exception {
        // A separate tab presenter over the activity and the container's cart repository, so its
        // items can be replaced independently of the screen's presenter.
        ExporterPresenter tabs = new ExporterPresenter(activity, KoinJavaComponent.get(CartRepository.class));
        CounterItem home = activity.getPresenter().sections.get(0).getIconModel();
        // The bar is rebuilt with one tab while the icon of its second tab is still being built.
        tabs.setItems(List.of(home));
        // Runs the icon load for index 1 to completion after the items have shrunk to one. The bar
        // still holding a single item shows the out-of-range icon was dropped, not added as a tab.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new LoadTabIcon(tabs, home, 1).invokeSuspend(continuation));
        assertEquals(1, ((AHBottomNavigation) activity.findViewById(R.id.tabBar)).getItemsCount());
    }
}
