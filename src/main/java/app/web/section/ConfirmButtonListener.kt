/*
 * Confirms the pending JavaScript dialog result on a button click, whichever button it is.
 */
package app.web.section

import android.content.DialogInterface
import android.webkit.JsResult

class ConfirmButtonListener(private val result: JsResult) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        result.confirm()
    }
}
