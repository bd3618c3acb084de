package unnamed;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options for icons: scaled to fit inside their view.
 */
public class ImageOptions extends RequestOptions {

    public RequestOptions setup() {
        return centerInside();
    }
}
