/*
 * Stand-in for com.aurelhubert:ahbottomnavigation's AHBottomNavigationItem (2.2.0 needs the old
 * support library, which can't be had): one tab's title and icon, with only the members the app calls.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class AHBottomNavigationItem {

    private final String title;
    private int drawableRes;
    private Drawable drawable;

    public AHBottomNavigationItem(String title, int resource) {
        this.title = title;
        this.drawableRes = resource;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.drawableRes = 0;
    }

    String getTitle(Context context) {
        return title;
    }

    Drawable getDrawable(Context context) {
        return drawableRes != 0 ? AppCompatResources.getDrawable(context, drawableRes) : drawable;
    }
}
