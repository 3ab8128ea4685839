/*
 * Builds the navigation bar's text title once, styled from the config, and returns that same view
 * on every later call.
 */
package app.navbar.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.model.ConfigStyle
import com.clubautomation.atlantic.coast.R
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

class NavbarTitleView(
    private val context: AppCompatActivity,
    private val label: String,
    private val style: ConfigStyle
) : ViewFactory {
    private var cachedView: View? = null

    override fun createView(parent: ViewGroup): View {
        if (cachedView == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.navbar_title, parent, false) as TextView
            // The colour comes as a string, and Color.parseColor throws IllegalArgumentException
            // on a value it cannot read.
            view.setTextColor(Color.parseColor(style.navBarTitleColor))
            // The one-argument setTextSize treats the size as scaled pixels.
            view.setTextSize(style.navBarTitleFontSize)
            view.setTypeface(ResourcesCompat.getFont(view.context, R.font.navbar_title))
            view.text = label
            view.isAllCaps = false

            cachedView = view
        }

        return cachedView!!
    }
}
