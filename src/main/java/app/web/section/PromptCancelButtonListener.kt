/*
 * Cancels a pending JavaScript prompt on a button click, so the page's prompt call gets null.
 */
package app.web.section

import android.content.DialogInterface
import android.webkit.JsPromptResult

class PromptCancelButtonListener(private val result: JsPromptResult) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        result.cancel()
    }
}
