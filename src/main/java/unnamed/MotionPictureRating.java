package unnamed;

import com.google.gson.annotations.Expose;

/**
 * Parsed as part of Movie. getMotionPictureRatingCode in Movie returns name, not shortName or id.
 */
public class MotionPictureRating {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String shortName;
    @Expose
    private ImageInfo iconImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public ImageInfo getIconImage() {
        return iconImage;
    }

    public void setIconImage(ImageInfo iconImage) {
        this.iconImage = iconImage;
    }
}
