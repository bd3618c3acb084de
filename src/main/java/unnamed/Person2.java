package unnamed;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Cast or crew member parsed by Gson: id, role code, name, headshot image, birth date, filmography
 * and biography HTML. The role codes "actor", "director" and "voice" decide both where
 * Movie.getPeopleSortedByRole places a person and which localized label getRoleLabel returns.
 */
public class Person2 {
    @Expose
    private String id;
    @Expose
    private String role;
    @Expose
    private String name;
    @Expose
    private ImageInfo headShotImage;
    @Expose
    private String birthDate;
    @Expose
    private List<Movie> movies;
    @Expose
    private String biographyHtml;

    public static final String ROLE_ACTOR = "actor";
    public static final String ROLE_DIRECTOR = "director";
    public static final String ROLE_VOICE = "voice";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageInfo getHeadShotImage() {
        return headShotImage;
    }

    /**
     * Null when either the image or its URL is missing, so callers need only one null check.
     */
    public String getHeadShotUrl() {
        if (headShotImage == null || headShotImage.getUrl()==null) return null;
        return headShotImage.getUrl();
    }

    /**
     * Maps the three known codes to string resources. Any other non-null code is returned
     * unchanged, so "writer" shows as "writer". A null role returns null.
     */
    public String getRoleLabel(Context context) {
        if (role == null) return null;
        if (role.equals(ROLE_ACTOR)) {
            return context.getString(R.string.actor);
        }
        if (role.equals(ROLE_DIRECTOR)) {
            return context.getString(R.string.director);
        }
        if (role.equals(ROLE_VOICE)) {
            return context.getString(R.string.voice);
        }
        return role;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public List<Movie> getMovies() {
        return movies;
    }

    public void setMovies(List<Movie> movies) {
        this.movies = movies;
    }

    public String getBiographyHtml() {
        return biographyHtml;
    }

    public void setBiographyHtml(String biographyHtml) {
        this.biographyHtml = biographyHtml;
    }
}
