/*
 * Confirms the pending JavaScript result when a dialog button is clicked, regardless of which one.
 */
package app.web.section

import android.content.DialogInterface
import android.webkit.JsResult

class ConfirmClickListener(private val result: JsResult) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        result.confirm()
    }

}
