/*
 * Builds a section's navigation bar from a layout and the ConfigStyle: background colour, optional
 * half transparency, side padding, the title placed by the alignment, and two rows of buttons
 * sized from the style. The buttons get the bar as their listener at the end of createView, and
 * events arriving in handleEvent are carried out on the owning section set through setListener,
 * cast to BaseWebSection. refresh re-attaches every button, and hasContent is always false.
 */
package app.section.spacer.element

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.cart.button.CartButtonContract
import app.config.model.ConfigStyle
import app.navbar.event.NavbarEvent
import app.navbar.event.NavbarListener
import app.navbar.event.NavbarMarker
import app.navbar.event.OpenUrlBarcodeScanner
import app.navbar.event.OpenUrlNavbarEvent
import app.navbar.event.RunScriptNavbarEvent
import app.navbar.event.SetupNativeSideMenu
import app.navbar.event.TearDownNativeSideMenu
import app.navbar.event.ToggleNativeSideMenu
import app.navbar.event.ToggleSelectorNavbarEvent
import app.navbar.view.ViewFactory
import app.web.section.BaseWebSection
import app.webview.links.dpToPx
import com.clubautomation.atlantic.coast.R
import com.mivario.mobile.framework.js.injections.JsInjectionKt
import org.json.JSONObject

/**
 * A section's navigation bar: the title (left or centred) between the left and right buttons. The
 * buttons send their events here, and each event is carried out on the section that owns the bar.
 */
class NavBar(
    private val context: AppCompatActivity,
    private val style: ConfigStyle,
    private val title: ViewFactory,
    private val titleAlignment: TitleAlignment,
    private val leftButtons: List<CartButtonContract>,
    private val rightButtons: List<CartButtonContract>
) : SpaceElementContract, NavbarListener {

    /**
     * Only two cases, so the when in createView needs no else branch.
     */
    sealed class TitleAlignment {
        object Centered : TitleAlignment()
        object Leading : TitleAlignment()
    }

    /** The section that owns the bar. */
    @JvmField
    var listener: NavbarMarker? = null

    /**
     * Must be set before handleEvent runs, since it is cast there to BaseWebSection.
     */
    override fun setListener(listener: NavbarMarker?) {
        this.listener = listener
    }

    override fun createView(parent: ViewGroup): View {
        val bar = LayoutInflater.from(context).inflate(R.layout.navbar, parent, false)
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        bar.setBackgroundColor(Color.parseColor(style.navBarBackgroundColor))
        if (style.navBarTranslucent) {
            // The alpha is on the whole bar, so the title and buttons fade with it.
            bar.alpha = 0.5f
        }
        val sideMargin = dpToPx(style.navBarSideMargin, context)
        // Only start and end padding come from the style; the layout's top and bottom padding
        // stay.
        bar.setPadding(sideMargin, bar.paddingTop, sideMargin, bar.paddingBottom)

        val titleContainer = bar.findViewById<FrameLayout>(R.id.navbar_title_container)
        val gravity = when (titleAlignment) {
            TitleAlignment.Leading -> Gravity.START or Gravity.CENTER_VERTICAL
            TitleAlignment.Centered -> Gravity.CENTER
        }
        titleContainer.addView(
            title.createView(titleContainer),
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity)
        )

        addButtons(bar.findViewById(R.id.navbar_left_buttons), leftButtons)
        addButtons(bar.findViewById(R.id.navbar_right_buttons), rightButtons)
        // The buttons get the bar only now: a hamburger button sets up its side menu on the
        // section as soon as it has a listener, which must come after the section's own setup.
        (leftButtons + rightButtons).forEach { it.setListener(this) }
        return bar
    }

    /**
     * Buttons are added in list order at the configured size, with spacing before every button but
     * the first, e.g. three buttons with 8dp spacing give two 8dp gaps.
     */
    private fun addButtons(container: LinearLayout, buttons: List<CartButtonContract>) {
        val spacing = dpToPx(style.navBarButtonSpacing, context)
        buttons.forEachIndexed { index, button ->
            val view = button.getView()
            view.layoutParams = LinearLayout.LayoutParams(
                dpToPx(style.navBarButtonWidth, context),
                dpToPx(style.navBarButtonHeight, context)
            ).apply {
                if (index > 0) marginStart = spacing
            }
            container.addView(view)
        }
    }

    /**
     * The bar never holds anything that a back press should close first.
     */
    override fun hasContent(): Boolean = false

    override fun refresh() {
        // Run while the section is active, letting each button update itself through onAttached.
        leftButtons.forEach { it.onAttached() }
        rightButtons.forEach { it.onAttached() }
    }

    fun handleEvent(event: NavbarEvent) {
        // A listener that is null or not a BaseWebSection throws here before any event is handled.
        // A selector event runs a script that clicks the first element matching the quoted
        // selector, does nothing when none matches, and discards its result.
        val section = listener as BaseWebSection
        when (event) {
            is OpenUrlNavbarEvent -> section.webViewBridge.openUrl(event.url)
            is RunScriptNavbarEvent -> section.evaluateScript(event.script, event.resultHandler)
            is ToggleSelectorNavbarEvent -> section.evaluateScript(
                "(function () { var e = document.querySelector(" + JSONObject.quote(event.selector) +
                    "); if (e) { e.click(); } })()",
                JsInjectionKt.EmptyResultHandler
            )
            is OpenUrlBarcodeScanner -> section.barcodeState.openScanner(event.urlTemplate)
            is SetupNativeSideMenu -> section.setDrawerItems(event.side, event.items)
            is TearDownNativeSideMenu -> section.setDrawerItems(event.side, emptyList())
            is ToggleNativeSideMenu -> section.toggleDrawer(event.side)
            // NoopNavbarEvent: nothing to do
            else -> Unit
        }
    }
}
