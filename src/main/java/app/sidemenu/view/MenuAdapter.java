/*
 * Supplies the rows of a side drawer list from a list of menu items. Each row is inflated or
 * reused, stretched to full width, given the item's title and optional style, and either loads its
 * icon asynchronously or hides it. Clicking a row sends the item's link to the web view bridge and
 * then closes the drawers.
 */
package app.sidemenu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clubautomation.atlantic.coast.R;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;

import app.config.model.ConfigStyle;
import app.webview.bridge.WebViewBridge;

import java.util.List;

public final class MenuAdapter extends BaseAdapter {
    public final WebViewBridge controller;
    public final List<MenuItem> menuItems;
    public final ConfigStyle menuStyle;
    public final LayoutInflater inflater;

    public MenuAdapter(
            Context context,
            WebViewBridge controller,
            List<MenuItem> menuItems,
            ConfigStyle menuStyle
    ) {
        super();
        this.controller = controller;
        this.menuItems = menuItems;
        this.menuStyle = menuStyle;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        MenuItem item = menuItems.get(i);
        if (view == null) {
            // Passing the parent with attachToRoot false gives the row layout params from the
            // parent without adding it, since the list adds rows itself; the width change below
            // needs those params to exist.
            view = inflater.inflate(
                R.layout.drawer_menu_button,
                viewGroup,
                false
            );
        }

        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Setting the params back requests a new layout so the changed width takes effect.
        view.setLayoutParams(view.getLayoutParams());

        TextView menuText = view.findViewById(R.id.menu_text);
        menuText.setText(item.title);
        // Without a style the row keeps the layout's text color; a color string that cannot be
        // parsed throws.
        if (menuStyle != null) {
            menuText.setTextColor(Color.parseColor(menuStyle.sideMenuItemTextColor));
            menuText.setTextSize(menuStyle.sideMenuItemFontSize);
        }

        if (item.image != null) {
            // Load the menu icon in a coroutine
            GlobalScope scope = GlobalScope.INSTANCE;
            // The loader receives the item and this row view and runs on the main dispatcher in
            // the app-wide scope, so getView returns before the icon arrives.
            new SideMenuImageLoader(item, view).launchIn(scope, MainDispatcherLoader.dispatcher);
        } else {
            View menuIcon = view.findViewById(R.id.menu_icon);
            menuIcon.setVisibility(View.GONE);
        }

        // A fresh listener on each bind replaces the one from an earlier item on a reused row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                controller.openUrl(item.link);
                controller.closeDrawers();
            }
        });

        return view;
    }
}
