/*
 * Loads a side menu item's icon from its image source off the main thread and shows it in the
 * row's icon view.
 */
package app.sidemenu.view

import android.view.View
import android.widget.ImageView
import com.clubautomation.atlantic.coast.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class SideMenuImageLoader(
    private val item: MenuItem,
    private val view: View
) {
    /**
     * Load sets the view on whatever thread it resumes in, so the given context must allow view
     * access.
     */
    fun launchIn(scope: CoroutineScope, context: CoroutineContext) = scope.launch(context) { load() }

    @Suppress("DeferredResultUnused")
    suspend fun load() {
        val drawable = withContext(Dispatchers.IO) { item.image.getDrawable() }

        view.findViewById<ImageView>(R.id.menu_icon).run {
            setImageDrawable(drawable)
            visibility = View.VISIBLE
        }
    }
}
