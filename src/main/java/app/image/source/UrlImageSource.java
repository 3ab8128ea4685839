/*
 * Fetches an image over the network from a URL string and wraps the decoded bitmap in a
 * BitmapDrawable. Both I/O failures and decode failures surface as Resources.NotFoundException, so
 * callers handle a single exception type.
 */
package app.image.source;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at a URL; callers run it off the main thread.
 */
public final class UrlImageSource implements ImageSource {
    public final String url;

    public UrlImageSource(String url) {
        this.url = url;
    }

    @Override
    public Drawable getDrawable() {
        // try-with-resources closes the stream whether decoding returns or throws.
        try (InputStream stream = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // decodeStream returns null when the bytes are not a decodable image; that case
            // becomes an exception instead of a null drawable.
            if (bitmap == null) {
                throw new Resources.NotFoundException("Can't decode the image at " + url);
            }
            return new BitmapDrawable(Resources.getSystem(), bitmap);
        } catch (IOException e) {
            throw new Resources.NotFoundException("Can't load the image at " + url);
        }
    }
}
