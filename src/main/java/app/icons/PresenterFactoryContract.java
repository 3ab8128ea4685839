/*
 * Maps a bar button icon config to the ImageSource that loads it.
 */
package app.icons;

import app.config.model.BarButtonIcon;
import app.image.source.ImageSource;

public interface PresenterFactoryContract {
    ImageSource create(BarButtonIcon config);
}
