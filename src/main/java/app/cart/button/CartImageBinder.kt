/*
 * Loads a cart button's images off the main thread into a pressed/normal StateListDrawable, then
 * puts it in the view's cartButtonImage with the style's tint and margins. launchIn starts bind in
 * the given scope and context. bind loads on IO and then makes the view changes back in the
 * caller's context, so that context must be the main thread.
 */
package app.cart.button

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.config.model.ConfigStyle
import app.webview.links.dpToPx
import com.clubautomation.atlantic.coast.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class CartImageBinder(private val view: View, private val button: CartButton, private val style: ConfigStyle) {
    fun launchIn(scope: CoroutineScope, context: CoroutineContext) = scope.launch(context) { bind() }

    suspend fun bind() {
        val drawable = withContext(Dispatchers.IO) {
            StateListDrawable().apply {
                button.pressedImage?.let {
                    // The pressed entry is added before the wildcard because a StateListDrawable
                    // uses the first entry that matches, and the wildcard matches every state.
                    addState(intArrayOf(android.R.attr.state_pressed, 0), it.getDrawable())
                }
                addState(StateSet.WILD_CARD, button.image.getDrawable())
            }
        }
        style.navBarButtonColor?.let {
            // The tint covers every state. parseColor throws IllegalArgumentException on a
            // malformed color string.
            drawable.setTint(Color.parseColor(it))
        }
        val imageView = view.findViewById<ImageView>(R.id.cartButtonImage).apply {
            setImageDrawable(drawable)
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // One dp value is used for all six margins, covering both absolute and relative
                // sides.
                dpToPx(style.navBarButtonMargings, view.context).let {
                    bottomMargin = it
                    topMargin = it
                    leftMargin = it
                    rightMargin = it
                    marginStart = it
                    marginEnd = it
                }
            }
            // Assigning layoutParams back to itself requests a new layout, so the changed margins
            // take effect.
            layoutParams = layoutParams
        }
    }
}
