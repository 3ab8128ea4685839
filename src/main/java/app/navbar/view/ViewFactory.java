package app.navbar.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the view a caller places inside a parent container; the parent is passed so layout
 * params can match it.
 */
public interface ViewFactory {
    /**
     * Creates the view to show inside the given parent.
     * @param parent the ViewGroup the view is created for
     * @return View to display in the parent
     */
    View createView(ViewGroup parent);
}
