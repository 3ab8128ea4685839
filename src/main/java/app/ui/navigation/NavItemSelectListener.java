package app.ui.navigation;

import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

/**
 * Click listener fixed to one bottom navigation position; each click selects that position with
 * the selection callback.
 */
public class NavItemSelectListener implements View.OnClickListener {
    public final AHBottomNavigation navigation;
    public final int position;

    @Override
    public void onClick(View view) {
        this.navigation.setCurrentItem(this.position, true);
    }

    public NavItemSelectListener(AHBottomNavigation navigation, int position) {
        this.navigation = navigation;
        this.position = position;
    }
}
