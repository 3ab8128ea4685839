/*
 * Cancels the pending JavaScript result when the dialog is cancelled rather than answered.
 */
package app.web.section

import android.content.DialogInterface
import android.webkit.JsResult

class ConfirmCancelListener(private val result: JsResult) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        result.cancel()
    }

}
