/*
 * Cancels the pending JavaScript dialog result when the dialog is cancelled instead of answered.
 */
package app.web.section

import android.content.DialogInterface
import android.webkit.JsResult

class CancelDialogListener(private val result: JsResult) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        result.cancel()
    }
}
