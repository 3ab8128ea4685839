/*
 * A bottom navigation entry with a title and an icon. resolveDrawable prefers the resource id: a
 * nonzero id is loaded through AppCompatResources, with Context.getDrawable tried if that throws
 * NotFoundException. An id of zero gives fallbackDrawable, which is null unless assigned.
 */
package app.ui.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class BottomNavItem {
    public String title = "";
    public int iconRes = 0;
    public Drawable fallbackDrawable;

    public Drawable resolveDrawable(Context context) {
        if (this.iconRes != 0) {
            try {
                return AppCompatResources.getDrawable(context, this.iconRes);
            } catch (Resources.NotFoundException e) {
                return context.getDrawable(this.iconRes);
            }
        }
        return this.fallbackDrawable;
    }

    public BottomNavItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
