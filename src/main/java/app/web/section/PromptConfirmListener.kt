/*
 * Answers a pending JavaScript prompt with the text typed into the dialog's value field when a
 * button is clicked.
 */
package app.web.section

import android.content.DialogInterface
import android.view.View
import android.webkit.JsPromptResult
import android.widget.EditText
import com.clubautomation.atlantic.coast.R

class PromptConfirmListener(private val result: JsPromptResult, private val dialog: View) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        // The field is read at click time, so the current text is what gets sent.
        var value: EditText = dialog.findViewById(R.id.value)
        result.confirm(value.text.toString())
    }
}
