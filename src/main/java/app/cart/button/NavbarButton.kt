/*
 * Builds one image button for the navbar from an inflated layout. It sets padding from the style,
 * loads the image off the main thread into a pressed/normal StateListDrawable, and on click sends
 * the click behavior's event to the NavBar. setListener also passes a new listener to the
 * side-menu behavior's setup, and when cleared with null it passes the old listener to teardown.
 * Clicks expect the listener to be a NavBar.
 */
package app.cart.button

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.cart.button.click.ClickBehavior
import app.cart.button.click.NoopSideMenuBehavior
import app.cart.button.click.SideMenuBehavior
import app.config.model.ConfigStyle
import app.image.source.ImageSource
import app.navbar.event.NavbarListener
import app.section.spacer.element.NavBar
import app.web.section.BaseWebSection
import app.webview.links.dpToPx
import com.clubautomation.atlantic.coast.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavbarButton(
    context: AppCompatActivity,
    image: ImageSource,
    pressedImage: ImageSource?,
    clickBehavior: ClickBehavior,
    style: ConfigStyle,
    private val name: String?,
    private val behavior: SideMenuBehavior = NoopSideMenuBehavior.INSTANCE
) : CartButtonContract {
    private val root = (FrameLayout.inflate(context, R.layout.navbar_button, null) as FrameLayout)
    private var listener: NavbarListener? = null

    init {
        root.setOnClickListener {
            // Only the casts are performed, and they throw if the listener is not a NavBar or its
            // listener is not a BaseWebSection.
            listener?.let {
                (it as NavBar).listener?.let {
                    it as BaseWebSection
                }
            }
            // With no listener set, a click sends no event.
            listener?.let {
                (it as NavBar).handleEvent(clickBehavior.createEvent())
            }
        }

        // One dp value becomes equal padding on all four sides.
        dpToPx(style.navBarButtonMargings, context).apply {
            root.setPadding(this, this, this, this)
        }

        root.findViewById<ImageView>(R.id.button_image).also { view ->
            GlobalScope.launch(Dispatchers.Main) {
                // The images are loaded on IO. The drawable is set on the ImageView back on the
                // main dispatcher.
                val drawable = withContext(Dispatchers.IO) {
                    StateListDrawable().apply {
                        pressedImage?.let {
                            // The pressed entry comes first because a StateListDrawable uses the
                            // first matching entry, and the wildcard matches everything.
                            addState(intArrayOf(android.R.attr.state_pressed, 0), it.getDrawable())
                        }
                        addState(StateSet.WILD_CARD, image.getDrawable())
                    }
                }
                style.navBarButtonColor?.let {
                    // The tint applies to every state. parseColor throws on a malformed color
                    // string.
                    drawable.setTint(Color.parseColor(it))
                }
                view.setImageDrawable(drawable)
            }

        }

    }


    /**
     * MultiStateButton compares this name with the script result to pick which state to show.
     */
    override fun getIdentifier() = name

    override fun getView(): View = root

    override fun setListener(listener: NavbarListener?) {
        // Example: setListener(A) calls setup(A), and a later setListener(null) calls teardown(A).
        // Going from A straight to B only calls setup(B), with no teardown for A.
        listener?.let {
            behavior.setup(it)
        } ?: this.listener?.let {
            behavior.teardown(it)
        }
        this.listener = listener
    }

    /**
     * Nothing needs to happen on attach, since the click handler, padding and image are all set up
     * at construction.
     */
    override fun onAttached() {

    }

}
