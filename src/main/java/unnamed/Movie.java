package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Movie {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String nameSlug;
    @Expose
    private String nameOriginal;
    @Expose
    private String nameEnglish;
    @Expose
    private String originalReleaseYear;
    @Expose
    private ImageInfo posterImage;
    @Expose
    private ImageInfo backgroundImage;
    @Expose
    private String durationMinutes;
    @Expose
    private String rating;
    @Expose
    private String position;
    @Expose
    private MotionPictureRating motionPictureRating;
    @Expose
    private String status;
    @Expose
    private String fromDate;
    @Expose
    private String fromDateUpTo;
    @Expose
    private List<Genre> genres;
    @Expose
    private String synopsis;
    @Expose
    private String releaseDate;
    @Expose
    private String originalName;
    @Expose
    private String originalCountry;
    @Expose
    private List<ImageInfo> images;
    @Expose
    private List<Trailer> trailers;
    @Expose
    private Trailer trailerVideo;
    @Expose
    private Trailer jwplayerVideo;
    @Expose
    private List<Person2> people;
    @Expose
    private JsonObject times;
    @Expose
    private String deepLinkMovieUrl;

    private boolean isFavorite, visible;

    private int userRating;

    @Expose
    private String baseMovieUrl;

    private List<MediaItem> mediaList;
    /**
     * Status codes checked by getStatusLabel; STATUS_UNKNOWN has no label there and yields null.
     */
    public static final String STATUS_UNKNOWN = "ZZ";
    public static final String STATUS_NEW_RELEASE = "NR";
    public static final String STATUS_PRE_RELEASE = "PR";
    public static final String STATUS_PRE_SALE = "PS";
    public List<String> orderedIds;
    public HashMap<String, List<Showtime2>> mediaListsByKey;

    /**
     * Field initializer runs through the implicit no-arg constructor, so parsed objects start as
     * movies until setIsMovie(false).
     */
    private boolean isMovie = true;

    public String getOriginalReleaseYear() {
        return originalReleaseYear;
    }

    public void setOriginalReleaseYear(String originalReleaseYear) {
        this.originalReleaseYear = originalReleaseYear;
    }

    public boolean isMovie(){
        return isMovie;
    }

    public void setIsMovie(boolean isMovie){
        this.isMovie = isMovie;
    }

    public int getUserRating() {
        return userRating;
    }

    public void setUserRating(int userRating) {
        this.userRating = userRating;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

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

    public String getNameSlug() {
        return nameSlug;
    }

    public String getOriginalName() {
        return originalName;
    }

    public ImageInfo getPosterImage() {
        return posterImage;
    }

    public void setPosterImage(ImageInfo posterImage) {
        this.posterImage = posterImage;
    }

    public List<Trailer> getTrailers() {
        return trailers;
    }

    public Trailer getTrailerVideo() {
        return trailerVideo;
    }

    public Trailer getJwplayerVideo() {
        return jwplayerVideo;
    }

    /**
     * Three passes over people: directors first, then actors, then everyone else, each keeping the
     * list's own order. Example: [actor A, director D, voice V, actor B] gives [D, A, B, V]. A
     * null people list returns null rather than an empty list.
     */
    public List<Person2> getPeopleSortedByRole() {
        if (this.people == null) {
            return null;
        }
        List<Person2> result = new ArrayList<Person2>();
        for (Person2 p:people) {
            if (p.getRole().equals(Person2.ROLE_DIRECTOR)) {
                result.add(p);
            }
        }
        for (Person2 p:people) {
            if (p.getRole().equals(Person2.ROLE_ACTOR)) {
                result.add(p);
            }
        }
        for (Person2 p:people) {
            if (!p.getRole().equals(Person2.ROLE_DIRECTOR)
                    && !p.getRole().equals(Person2.ROLE_ACTOR)) {
                result.add(p);
            }
        }
        return result;
    }

    public ImageInfo getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(ImageInfo backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getDurationMinutes() {
        return durationMinutes;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public MotionPictureRating getMotionPictureRating() {
        return motionPictureRating;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFromDate() {
        return fromDate;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    /**
     * Joins names with ", " and no trailing separator: ["Drama", "Comedy"] gives "Drama, Comedy".
     * An empty list gives "" and a null list gives null.
     */
    public String getGenreNames() {
        if (genres == null) return null;
        String names = "";
        int size = genres.size();
        for (int i = 0; i < size; i++) {
            names += genres.get(i).getName();
            if (i < (size - 1)) names += ", ";
        }
        return names;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getOriginalCountry() {
        return originalCountry;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public String getFromDateUpTo() {
        return fromDateUpTo;
    }

    public String getDeepLinkMovieUrl() {
        return deepLinkMovieUrl;
    }

    public String getNameOriginal() {
        return nameOriginal;
    }

    public void setNameOriginal(String nameOriginal) {
        this.nameOriginal = nameOriginal;
    }


    public String getNameEnglish() {
        return nameEnglish;
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getBaseMovieUrl() {
        return baseMovieUrl;
    }

    public void setBaseMovieUrl(String baseMovieUrl) {
        this.baseMovieUrl = baseMovieUrl;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Returns the rating's full name, not its short name; null when the movie has no rating
     * object.
     */
    public String getMotionPictureRatingCode(){
        if (motionPictureRating == null){
            return null;
        }
        return motionPictureRating.getName();
    }

    /**
     * Calls equals on status, so status must be non-null here. Any code other than the three known
     * ones, STATUS_UNKNOWN included, returns null.
     */
    public String getStatusLabel(Context context) {
        if (status.equals(STATUS_NEW_RELEASE)) {
            return context.getString(R.string.txt_new_release);
        }
        if (status.equals(STATUS_PRE_RELEASE)) {
            return context.getString(R.string.txt_pre_release);
        }
        if (status.equals(STATUS_PRE_SALE)) {
            return context.getString(R.string.txt_pre_sale);
        }
        return null;
    }


    /**
     * Order is fixed: the main trailerVideo first, then each entry of trailers, then each image.
     * Entries failing the validity checks are dropped. The result is never null, only possibly
     * empty. Example: a valid main trailer, one trailer missing its provider and two images with
     * URLs give three items.
     */
    public List<MediaItem> getMediaItems(){
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (isValidTrailerObject(trailerVideo)){
            items.add(new MediaItem(trailerVideo));
        }
        if (trailers != null && trailers.size() > 0){
            for(Trailer trailer: trailers){
                if (isValidTrailerObject(trailer)) {
                    items.add(new MediaItem(trailer));
                }
            }
        }
        if (images != null && images.size() > 0){
            for (ImageInfo image: images){
                if (isValidImageObject(image)){
                    items.add(new MediaItem(image));
                }
            }
        }
        return items;
    }

   /**
    * An image counts only when it has a URL, since MediaItem uses that URL as its preview.
    */
   private boolean isValidImageObject(ImageInfo imageInfo){
        if (imageInfo == null) return false;
        return !(imageInfo.getUrl() == null);
   }

    /**
     * A trailer needs both a playable URL and a provider; its preview image may still be null.
     */
    private boolean isValidTrailerObject(Trailer trailer){
        if (trailer == null) return false;
        return !(trailer.getUrl() == null || trailer.getProvider()==null);
    }
}
