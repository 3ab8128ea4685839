package app.webview.links

import app.config.ConfigLoader
import app.state.SectionBinder
import app.state.SectionView

/**
 * The view the section binder navigates through: [tabs] loads the config file named by the
 * navigation, and the result goes back to [binder]. [currentTab] is the file last asked for.
 */
class TabNavigator(@JvmField val tabs: ConfigLoader, @JvmField val binder: SectionBinder) : SectionView {
    /**
     * Starts null: no config file has been asked for yet.
     */
    @JvmField var currentTab: String? = null
}
