/*
 * Cancels a pending JavaScript prompt when its dialog is cancelled, so the page gets no value.
 */
package app.web.section

import android.content.DialogInterface
import android.webkit.JsPromptResult

class PromptCancelDialogListener(private val result: JsPromptResult) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        result.cancel()
    }
}
