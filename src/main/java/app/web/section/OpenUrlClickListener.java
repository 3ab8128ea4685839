/*
 * Dialog button listener that passes a fixed URL to the section's openExternal when clicked. It
 * ignores the dialog and the button index.
 */
package app.web.section;

import android.content.DialogInterface;

public final class OpenUrlClickListener
implements DialogInterface.OnClickListener {
    public final BaseWebSection fragment;
    public final String url;

    public OpenUrlClickListener(BaseWebSection baseWebSection, String string) {
        this.fragment = baseWebSection;
        this.url = string;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.fragment.openExternal(this.url);
    }
}
