/*
 * Plain holder for one news story as read from JSON by Gson; the Gson built in News.parseStories
 * fills only the fields marked Expose. NewsAdapter2 shows the title, publish date and main image,
 * and fills the deep-link template with titleSlug and id.
 */
package unnamed;

import com.google.gson.annotations.Expose;

public class NewsStory {

    @Expose
    private String editorName;

    @Expose
    private String editorUrl;

    @Expose
    private String id;

    /**
     * Kept as a String, not a boolean, exactly as it appears in the JSON.
     */
    @Expose
    private String isMainArticle;

    /**
     * Raw date string, formatted for display by AppUtils.formatDateLongMonth.
     */
    @Expose
    private String publishDate;

    @Expose
    private String title;

    /**
     * Replaces {titleSlug} in the deep-link template, while id replaces {id}.
     */
    @Expose
    private String titleSlug;

    @Expose
    private String shortDescription;

    /**
     * Nested Gson object; NewsAdapter2 reads its URL without a null check, so stories shown there
     * need one.
     */
    @Expose
    private ImageInfo mainImage;

    public String getEditorName() {
        return editorName;
    }

    public String getEditorUrl() {
        return editorUrl;
    }

    public String getId() {
        return id;
    }

    public String getIsMainArticle() {
        return isMainArticle;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleSlug() {
        return titleSlug;
    }

    public ImageInfo getMainImage() {
        return mainImage;
    }

    public void setMainImage(ImageInfo mainImage) {
        this.mainImage = mainImage;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public void setEditorUrl(String editorUrl) {
        this.editorUrl = editorUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsMainArticle(String isMainArticle) {
        this.isMainArticle = isMainArticle;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSlug(String titleSlug) {
        this.titleSlug = titleSlug;
    }

}
