/*
 * Stand-in for com.aurelhubert:ahbottomnavigation's AHBottomNavigation (2.2.0 needs the old support
 * library, which can't be had): a bottom tab bar with only the members the app calls. Each tab shows
 * its icon, its title and a notification badge; a tap selects the tab and reports it to the listener.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout {

    public enum TitleState {
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        /**
         * @return false to refuse the selection
         */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<Boolean> enabled = new ArrayList<>();
    private final LinearLayout tabs;
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState;
    private int currentItem = 0;
    private int accentColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    private int notificationBackgroundColor = Color.RED;
    private float titleActiveTextSize;
    private float titleInactiveTextSize;
    private Typeface titleTypeface;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        titleActiveTextSize = sp(14);
        titleInactiveTextSize = sp(12);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        notifications.add("");
        enabled.add(true);
        createItems();
    }

    public void removeAllItems() {
        items.clear();
        notifications.clear();
        enabled.clear();
        createItems();
    }

    public void refresh() {
        createItems();
    }

    public int getItemsCount() {
        return items.size();
    }

    public AHBottomNavigationItem getItem(int position) {
        if (position < 0 || position > items.size() - 1) {
            Log.w("AHBottomNavigation", "The position is out of bounds of the items (" + items.size() + " elements)");
            return null;
        }
        return items.get(position);
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        createItems();
    }

    public void setNotificationBackgroundColor(int color) {
        this.notificationBackgroundColor = color;
        createItems();
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
        createItems();
    }

    public void setInactiveColor(int color) {
        this.inactiveColor = color;
        createItems();
    }

    public void setTitleTextSizeInSp(float activeSize, float inactiveSize) {
        this.titleActiveTextSize = sp(activeSize);
        this.titleInactiveTextSize = sp(inactiveSize);
        createItems();
    }

    public void setTitleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
        createItems();
    }

    public void setNotification(String title, int itemPosition) {
        if (itemPosition < 0 || itemPosition > items.size() - 1) {
            throw new IndexOutOfBoundsException("The position (" + itemPosition + ") is out of bounds of the items (" + items.size() + " elements)");
        }
        notifications.set(itemPosition, title == null ? "" : title);
        createItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void enableItemAtPosition(int position) {
        enabled.set(position, true);
        createItems();
    }

    public void disableItemAtPosition(int position) {
        enabled.set(position, false);
        createItems();
    }

    public void setCurrentItem(int position, boolean useCallback) {
        if (position >= items.size()) {
            Log.w("AHBottomNavigation", "The position is out of bounds of the items (" + items.size() + " elements)");
            return;
        }
        if (currentItem == position) {
            if (tabSelectedListener != null && useCallback) {
                tabSelectedListener.onTabSelected(position, true);
            }
            return;
        }
        if (tabSelectedListener != null && useCallback && !tabSelectedListener.onTabSelected(position, false)) {
            return;
        }
        currentItem = position;
        createItems();
    }

    private void createItems() {
        tabs.removeAllViews();
        Context context = getContext();
        int padding = Math.round(sp(4));
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            boolean selected = i == currentItem;
            int color = selected ? accentColor : inactiveColor;

            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);

            FrameLayout iconFrame = new FrameLayout(context);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(items.get(i).getDrawable(context));
            icon.setColorFilter(color);
            int iconSize = Math.round(sp(24));
            iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

            TextView badge = new TextView(context);
            GradientDrawable badgeBackground = new GradientDrawable();
            badgeBackground.setCornerRadius(sp(8));
            badgeBackground.setColor(notificationBackgroundColor);
            badge.setBackground(badgeBackground);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setGravity(Gravity.CENTER);
            badge.setPadding(padding, 0, padding, 0);
            String notification = notifications.get(i);
            badge.setText(notification);
            badge.setVisibility(notification.isEmpty() ? View.GONE : View.VISIBLE);
            iconFrame.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.addView(iconFrame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(context);
            title.setText(items.get(i).getTitle(context));
            title.setTextColor(color);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? titleActiveTextSize : titleInactiveTextSize);
            if (titleTypeface != null) {
                title.setTypeface(titleTypeface);
            }
            title.setVisibility(titleState == TitleState.ALWAYS_SHOW || selected ? View.VISIBLE : View.GONE);
            tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            tab.setSelected(selected);
            boolean isEnabled = enabled.get(i);
            tab.setEnabled(isEnabled);
            tab.setAlpha(isEnabled ? 1f : 0.4f);
            if (isEnabled) {
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(position, true);
                    }
                });
            }
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
