/*
 * Loads a drawable by file name through a DrawableProvider. A Resources.NotFoundException from the
 * lookup is replaced by a new one whose message names the file.
 */
package app.image.source;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.icons.resource.DrawableProvider;

public final class LocalImageSource implements ImageSource {
    public final String fileName;
    public final DrawableProvider resourcesManager;

    public LocalImageSource(String fileName, DrawableProvider resourcesManager) {
        this.fileName = fileName;
        this.resourcesManager = resourcesManager;
    }

    @Override
    public Drawable getDrawable() {
        // Only Resources.NotFoundException is caught here; any other exception from the provider
        // passes through unchanged.
        try {
            return resourcesManager.findDrawable(fileName);
        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Can't find a local image called " + fileName);
        }
    }
}
