/*
 * Menu entry with a nullable title, a link and an optional image. The equals, hashCode and
 * toString methods use the three fields in declaration order, and two entries are equal only when
 * all three match.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class MenuItem {
    /**
     * Not marked NotNull, so it may be null; equals then matches only another null title.
     */
    public final String title;
    @NotNull
    public final String link;
    /**
     * Optional icon; when it is null, the hash adds 0 and toString prints "null".
     */
    public final BarButtonIcon image;

    public MenuItem(String title, @NotNull String link, BarButtonIcon image) {
        this.title = title;
        this.link = link;
        this.image = image;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MenuItem) {
                MenuItem that = (MenuItem)other;
                if (Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.link, that.link) && Intrinsics.areEqual(this.image, that.image)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.title;
        int titleHash = text != null ? text.hashCode() : 0;
        text = this.link;
        int linkHash = text != null ? text.hashCode() : 0;
        BarButtonIcon imageValue = this.image;
        // Calculates (hash(title)*31 + hash(link))*31 + hash(image). For a null title, link "a"
        // and no image: 97*31 = 3007.
        return (titleHash * 31 + linkHash) * 31 + (imageValue != null ? imageValue.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MenuItem(title=").append(this.title).append(", link=").append(this.link).append(", image=").append(this.image).append(")");
        return builder.toString();
    }
}
