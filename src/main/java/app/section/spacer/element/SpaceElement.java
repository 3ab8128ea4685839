/*
 * Stands in for the navigation bar when a section has none: a full-width Space view of no height,
 * whose listener, content and refresh calls do nothing.
 */
package app.section.spacer.element;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.appcompat.app.AppCompatActivity;

import app.navbar.event.NavbarMarker;

/**
 * Element used when a section shows no navigation bar: an empty view of no height.
 */
public final class SpaceElement implements SpaceElementContract {
    public final AppCompatActivity context;

    public SpaceElement(AppCompatActivity context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        Space space = new Space(context);
        // With a height of 0 it takes no room above the page.
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return space;
    }

    @Override
    public void setListener(NavbarMarker listener) {
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public void refresh() {
    }
}
