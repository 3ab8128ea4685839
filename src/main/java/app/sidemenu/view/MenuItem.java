/*
 * Holds the title, link and optional image of one side menu entry as an immutable value, with
 * equality, hashing and text built from all three fields, any of which may be null.
 */
package app.sidemenu.view;

import app.image.source.ImageSource;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItem {
    public final String title;
    public final String link;
    public final ImageSource image;

    public MenuItem(String title, String link, ImageSource image) {
        this.title = title;
        this.link = link;
        this.image = image;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof MenuItem) {
                MenuItem otherItem = (MenuItem) other;
                // areEqual counts two nulls as equal and otherwise defers to equals.
                if (Intrinsics.areEqual(this.title, otherItem.title) && Intrinsics.areEqual(this.link, otherItem.link)
                    && Intrinsics.areEqual(this.image, otherItem.image)) {
                    return true;
                }
            }

            return false;
        }
    }

    public int hashCode() {
        String text = this.title;
        // Combines as (h(title)*31 + h(link))*31 + h(image), with a null field adding 0; with all
        // three null the hash is 0.
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.link;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        ImageSource imageSource = this.image;
        return result + (imageSource != null ? imageSource.hashCode() : 0);
    }

    public String toString() {
        return "UiMenuItem(title=" + this.title + ", link=" + this.link + ", image=" + this.image
            + ")";
    }
}
