/*
 * Resolves a drawable from a numeric resource id through a DrawableProvider. Any exception from
 * the provider reaches the caller unchanged.
 */
package app.image.source;

import android.graphics.drawable.Drawable;

import app.icons.resource.DrawableProvider;

public final class ResourceImageSource implements ImageSource {
    public final int resourceId;
    public final DrawableProvider resourcesManager;

    public ResourceImageSource(int resourceId, DrawableProvider resourcesManager) {
        this.resourceId = resourceId;
        this.resourcesManager = resourcesManager;
    }

    @Override
    public Drawable getDrawable() {
        return resourcesManager.getDrawable(resourceId);
    }
}
