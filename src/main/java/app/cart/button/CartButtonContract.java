/*
 * Contract for a navbar cart button: an id, its root view and a click listener.
 */
package app.cart.button;

import android.view.View;

import app.navbar.event.NavbarListener;
import app.section.view.SectionLifecycle;

public interface CartButtonContract extends SectionLifecycle {
    String getIdentifier();

    View getView();

    void setListener(NavbarListener listener);
}
