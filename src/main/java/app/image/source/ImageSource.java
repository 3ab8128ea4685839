/*
 * Abstraction over where a Drawable comes from; each implementation decides how to load it.
 */
package app.image.source;

import android.graphics.drawable.Drawable;

public interface ImageSource {
    Drawable getDrawable();
}
