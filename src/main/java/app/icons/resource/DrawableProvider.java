/*
 * Looks up a drawable either by its resource id or by its resource name.
 */
package app.icons.resource;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable(int resId);

    Drawable findDrawable(String name);
}
