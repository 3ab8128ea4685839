/*
 * Routes AHBottomNavigation tab taps to the presenter held by PresenterBinding. Tapping a new tab
 * selects it through selectTab, while tapping the current tab again reloads that section's start
 * URL.
 */
package app.tabbar;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import app.main.PresenterBinding;

public final class TabSelectionListener implements AHBottomNavigation.OnTabSelectedListener {
   @Override
   public final boolean onTabSelected(int position, boolean wasSelected) {
      if (!wasSelected) {
         // No listener yet means the tap triggers nothing here.
         LoginService.TabBarListener listener = owner.presenter.listener;
         if (listener != null) {
            ((PresenterBinding) listener).presenter.selectTab(position);
         }
      } else {
         LoginService.TabBarListener listener = owner.presenter.listener;
         if (listener != null) {
            PresenterBinding tabBarListener = (PresenterBinding) listener;
            // Tapping the already-selected tab reloads that tab's start URL.
            tabBarListener.presenter.sections.get(position).getWebViewBridge().reloadStartingUrl();
         }
      }

      // Returns true in both branches, including when no listener is set.
      return true;
   }

   /**
    * Reaches ExporterPresenter through the lazy initializer that created this listener.
    */
   public final ExporterPresenter.TabBarLazyInit owner;

   public TabSelectionListener(ExporterPresenter.TabBarLazyInit owner) {
      this.owner = owner;
   }
}
