package app.section.view;

import android.view.View;

/**
 * Supplies a view on demand (the section progress, a section's root).
 */
public interface ViewProvider {
    View getView();
}
