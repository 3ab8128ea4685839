package app.tabbar;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import session.MainTabBarListener;
import session.callbacks.ProgressHandler;

/**
 * Routes taps back to the presenter's listener through the lazy-init owner.
 */
public final class TabSelectionListener implements AHBottomNavigation.OnTabSelectedListener {
   @Override
   public final boolean onTabSelected(int position, boolean wasSelected) {
      // A first tap on a tab switches to it.
      if (!wasSelected) {
         LoginService.TabBarListener listener = owner.presenter.listener;
         if (listener != null) {
            ((MainTabBarListener) listener).activity.selectTab(position);
         }
      } else {
         LoginService.TabBarListener listener = owner.presenter.listener;
         if (listener != null) {
            MainTabBarListener tabBarListener = (MainTabBarListener) listener;
            // Tapping the already-selected tab resets that tab's router to its root.
            tabBarListener.activity.tabPresenters.get(position).getRouter().reset();
            ProgressHandler progressHandler = tabBarListener.activity.progress.handler;
         }
      }

      // Returning true lets the bar accept the selection.
      return true;
   }

   public final ExporterPresenter.TabBarLazyInit owner;

   public TabSelectionListener(ExporterPresenter.TabBarLazyInit owner) {
      this.owner = owner;
   }
}
