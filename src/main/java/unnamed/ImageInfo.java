/*
 * Describes one image by URL, with size, extension, width and height kept as strings. Every field
 * carries Gson's @Expose, so each one is read and written even when Gson is set to skip
 * unannotated fields.
 */
package unnamed;

import com.google.gson.annotations.Expose;

public class ImageInfo {
    @Expose
    private String url;
    @Expose
    private String size;
    @Expose
    private String extension;
    @Expose
    private String width;
    @Expose
    private String height;

    /**
     * Sets only url; the other fields stay null until their setters run.
     */
    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
