package app.image.source;

import android.graphics.drawable.Drawable;

import k.NotImplementedError;

public final class UrlImageSource implements ImageSource {
    public UrlImageSource(String url) {
    }

    @Override
    public Drawable getDrawable() {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }
}
