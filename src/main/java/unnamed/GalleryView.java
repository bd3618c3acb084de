/*
 * Callbacks through which a gallery screen receives images, errors and control visibility.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Gallery View Interface
 */
public interface GalleryView {

    void showImages(ArrayList<String> result);

    void showError(String message);

    void setControlsVisible(boolean visible);
}
