package unnamed;

/**
 * Wraps either a gallery image or a trailer as one media entry. An image sets only the preview
 * URL, leaving url and provider null; a trailer sets all three and marks isTrailer.
 */
public class MediaItem {
    private String url, urlImage, provider;
    private boolean isTrailer;

    public MediaItem(ImageInfo image){
        urlImage = image.getUrl();
        isTrailer = false;
    }

    public MediaItem(Trailer trailer){
        url = trailer.getUrl();
        urlImage = trailer.getImage();
        provider = trailer.getProvider();
        isTrailer = true;
    }

    public String getUrl() {
        return url;
    }

    public boolean isTrailer() {
        return isTrailer;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getProvider() {
        return provider;
    }
}
