/*
 * Shared dialog button listener that ignores the click, for buttons that need a listener but no
 * action.
 */
package app.web.section;

import android.content.DialogInterface;

public final class NoOpDialogClickListener
implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
