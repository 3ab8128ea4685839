/*
 * Shared view click listener that ignores every click, for use wherever a listener is required.
 */
package app.web.section;

import android.view.View;

public final class NoOpViewClickListener
implements View.OnClickListener {
    public static final NoOpViewClickListener INSTANCE = new NoOpViewClickListener();

    @Override
    public final void onClick(View view) {
    }
}
