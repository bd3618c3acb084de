/*
 * Holds one entry of a Theater's features list, built by Gson from JSON keys that match the field
 * names. Each field has a getter and setter that only read or write it.
 */
package unnamed;

public class TheaterFeature {
    private String id;
    private String name;
    private String description;
    /**
     * iconImage is an ImageInfo object, while whiteLabelIconImage below is a plain String, so the
     * two can't be swapped.
     */
    private ImageInfo iconImage;
    private String whiteLabelName;
    private String whiteLabelIconImage;

    /**
     * Gson uses this constructor, so any field missing from the JSON stays null.
     */
    public TheaterFeature() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageInfo getIconImage() {
        return iconImage;
    }

    public void setIconImage(ImageInfo iconImage) {
        this.iconImage = iconImage;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWhiteLabelName() {
        return whiteLabelName;
    }

    public void setWhiteLabelName(String whiteLabelName) {
        this.whiteLabelName = whiteLabelName;
    }

    public String getWhiteLabelIconImage() {
        return whiteLabelIconImage;
    }

    public void setWhiteLabelIconImage(String whiteLabelIconImage) {
        this.whiteLabelIconImage = whiteLabelIconImage;
    }
}
