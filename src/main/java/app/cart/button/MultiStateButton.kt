/*
 * Shows one of several child buttons, chosen by the result of a script that the navbar runs.
 * getView puts every state in a container that is invisible but still takes space. onAttached asks
 * the NavBar to run the script. Its callback unquotes the result and matches it against the
 * children's identifiers: a match is shown alone, while "null" or no match hides the container.
 * setListener must come before onAttached, because the script is only sent when the listener is
 * set, and that listener must be a NavBar.
 */
package app.cart.button

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.navbar.event.NavbarListener
import app.navbar.event.RunScriptNavbarEvent
import app.section.spacer.element.NavBar
import app.webview.links.removeJsResultQuotes
import com.clubautomation.atlantic.coast.R

class MultiStateButton(
    context: Context,
    private val script: String,
    private val states: List<CartButtonContract>,
    private val name: String?
) : CartButtonContract {
    private val container =
        ViewGroup.inflate(context, R.layout.multistate_button, null) as FrameLayout
    /**
     * Only the selected child holds the listener. resetSelection takes it away before switching to
     * another child.
     */
    private var selected: CartButtonContract? = null
    private var listener: NavbarListener? = null

    private fun resetSelection() {
        selected?.setListener(null)
        selected = null
        // This also removes the children that getView added, so after the first result the
        // container holds at most one view.
        container.removeAllViews()
    }

    override fun setListener(listener: NavbarListener?) {
        this.listener = listener
        selected?.setListener(listener)
    }

    override fun onAttached() {
        listener?.let { navbarListener ->
            navbarListener as NavBar
            navbarListener.handleEvent(RunScriptNavbarEvent(script) { scriptResult, _ ->
                if(scriptResult.removeJsResultQuotes() == "null") {
                    container.visibility = View.GONE
                    resetSelection()
                } else {
                    states.find { it.getIdentifier() == scriptResult.removeJsResultQuotes() }?.let {
                        // If the result matches the child already selected, nothing is done, so
                        // the view is not removed and added again.
                        if (it != selected) {
                            container.visibility = View.VISIBLE
                            resetSelection()
                            container.addView(it.getView())
                            selected = it
                            it.setListener(listener)
                        }
                    } ?: run {
                        container.visibility = View.GONE
                        resetSelection()
                    }
                }
            })
        }
        // This uses whatever child is selected when the line runs, which may come from an earlier
        // script result.
        selected?.onAttached()
    }

    override fun getIdentifier() = name

    override fun getView(): View {
        // INVISIBLE keeps the button's space in the layout until the script result chooses a
        // state.
        container.visibility = View.INVISIBLE
        states.forEach {
            container.addView(it.getView())
        }
        return container
    }
}
