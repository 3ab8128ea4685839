/*
 * Builds the navigation bar's title image view once and returns that same view on every later
 * call. The first call inflates the layout and sizes and centres the inner image from the style's
 * dp values. It then starts a main-thread coroutine that loads the drawable, so the view comes
 * back before its image appears.
 */
package app.navbar.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.config.model.ConfigStyle
import app.image.source.ImageSource
import app.webview.links.dpToPx
import com.clubautomation.atlantic.coast.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavbarImageView(
    private val context: AppCompatActivity,
    private val image: ImageSource,
    private val style: ConfigStyle
) : ViewFactory {
    private var cachedView: View? = null

    override fun createView(parent: ViewGroup): View {
        if (cachedView == null) {
            // Inflated with attachToRoot false, so the parent only supplies layout params and the
            // view is not added to it here.
            val view = LayoutInflater.from(context).inflate(R.layout.navbar_image_title, parent, false) as ViewGroup
            val image: ImageView = view.findViewById(R.id.navbar_image_title)

            val width = style.navBarTitleImageWidth.dpToPx(image.context)
            val height = style.navBarTitleImageHeight.dpToPx(image.context)
            image.layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)

            @Suppress("DeferredResultUnused")
            GlobalScope.launch(Dispatchers.Main) {
                // The fetch runs on the IO dispatcher, and the qualified name picks the class's
                // image source because the local image view shadows it.
                val drawable = withContext(Dispatchers.IO) { this@NavbarImageView.image.getDrawable() }

                image.setImageDrawable(drawable)
            }

            cachedView = view
        }

        return cachedView!!
    }
}
