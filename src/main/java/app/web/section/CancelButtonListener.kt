/*
 * Cancels the pending JavaScript dialog result when a button is clicked, whichever button it is.
 */
package app.web.section

import android.content.DialogInterface
import android.webkit.JsResult

class CancelButtonListener(private val result: JsResult) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        result.cancel()
    }
}
