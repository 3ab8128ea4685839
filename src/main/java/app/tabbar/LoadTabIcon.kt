package app.tabbar

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LoadTabIcon(
    private val tabBarManager: ExporterPresenter,
    private val item: CounterItem,
    private val position: Int
) {

    fun launchIn(scope: CoroutineScope, context: CoroutineContext) = scope.launch(context) { invokeSuspend() }

    suspend fun invokeSuspend() {

        val tabBarIcon: Drawable

        // Building the StateListDrawable runs on Dispatchers.Default, while setting it on the item
        // and refreshing run back on the caller's context.
        tabBarIcon = withContext(Dispatchers.Default) {
            StateListDrawable().apply {
                val icon = item.activeIcon
                if (icon != null) {
                    // The selected state is added before the wildcard because a StateListDrawable
                    // uses the first matching state, and the wildcard matches every state.
                    addState(
                        intArrayOf(android.R.attr.state_selected, 0),
                        icon.getDrawable()
                    )
                }
                // This entry is always added, so the drawable has an icon even when selectedIcon
                // is null.
                addState(StateSet.WILD_CARD, item.icon.getDrawable())
            }
        }

        // getItem() logs a warning and returns null when the position is out of bounds, as when
        // the items were replaced meanwhile; then there is no tab to set the icon on
        val item1 = tabBarManager.navigation.getItem(position) ?: return

        item1.setDrawable(tabBarIcon)

        tabBarManager.navigation.refresh()

    }
}
