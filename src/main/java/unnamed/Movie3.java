/*
 * Models a movie read from a JSON object. parseFromJson fills the fields from the object's keys
 * and builds a list of nested Genre objects, and getGenresText joins the genre names into one
 * display sentence. All values, including duration and poster size, are kept as strings exactly as
 * the JSON gives them. The setters let callers build or adjust a movie without JSON.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movie3 {
    private String id;
    private String name;
    private String posterImage;
    /**
     * Poster width, height and extension are set only when the poster object has non-null values
     * for them.
     */
    private String posterImageWidht;
    private String posterImageheight;
    private String posterImageExtension;
    private String motionPictureRating;
    private String durationMinutes;
    /**
     * Genres in JSON order. This stays null until parseFromJson sees a non-null genres array or
     * setGenres is called.
     */
    private List<Genre> genreses;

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

    public String getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(String durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public String getMotionPictureRating() {
        return motionPictureRating;
    }

    public void setMotionPictureRating(String motionPictureRating) {
        this.motionPictureRating = motionPictureRating;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }

    public String getPosterImageWidth() {
        return posterImageWidht;
    }

    public void setPosterImageWidth(String posterImageWidth) {
        this.posterImageWidht = posterImageWidth;
    }

    public String getPosterImageHeight() {
        return posterImageheight;
    }

    public void setPosterImageHeight(String posterImageHeight) {
        this.posterImageheight = posterImageHeight;
    }

    public String getPosterImageExtension() {
        return posterImageExtension;
    }

    public void setPosterImageExtension(String posterImageExtension) {
        this.posterImageExtension = posterImageExtension;
    }

    public List<Genre> getGenres() {
        return genreses;
    }

    public void setGenres(List<Genre> genres) {
        this.genreses = genres;
    }

    /**
     * Requires id and name, since getString throws JSONException when either key is missing.
     * Optional keys are skipped when absent or JSON null, and the matching field then keeps
     * whatever value it had before, so parsing into a reused Movie3 does not clear old data.
     */
    public void parseFromJson(JSONObject objMovie) throws JSONException {
        id = objMovie.getString("id");
        name = objMovie.getString("name");
        if (!objMovie.isNull("durationMinutes")) {
            durationMinutes = objMovie.getString("durationMinutes");
        }
        if (!objMovie.isNull("motionPictureRating")) {
            JSONObject objRating = objMovie.getJSONObject("motionPictureRating");
            // Prefers the rating's short name and falls back to its full name. When both are
            // missing, null or empty, the rating field is left untouched.
            if(objRating.has("shortName") && !objRating.isNull("shortName") && !objRating.getString("shortName").equals("")) {
                motionPictureRating = objRating.getString("shortName");
            } else if(objRating.has("name") && !objRating.isNull("name") && !objRating.getString("name").equals("")) {
                motionPictureRating = objRating.getString("name");
            }
        }
        if (!objMovie.isNull("posterImage")) {
            JSONObject objPoster = objMovie.getJSONObject("posterImage");
            // Once a poster object is present its url is required, so a poster without a url makes
            // the whole parse throw.
            posterImage = objPoster.getString("url");
            if (!objPoster.isNull("width"))
                posterImageWidht = objPoster.getString("width");
            if (!objPoster.isNull("height"))
                posterImageheight = objPoster.getString("height");
            if (!objPoster.isNull("extension"))
                posterImageExtension = objPoster.getString("extension");
        }

        if (!objMovie.isNull("genres")) {
            // A fresh list replaces any earlier genres. Each array element must be an object with
            // id and name, or the parse throws.
            genreses = new ArrayList<>();
            JSONArray arrGenres = objMovie.getJSONArray("genres");
            for (int i = 0; i < arrGenres.length(); i++) {
                JSONObject objGenre = arrGenres.getJSONObject(i);
                Genre genre = new Genre();
                genre.parseFromJson(objGenre);
                genreses.add(genre);
            }

        }
    }

    public String getGenresText() {
        // Joins names with a comma and ends with a period: genres Drama and Comedy give "Drama,
        // Comedy.", and a single Drama gives "Drama.". A null or empty list yields the empty
        // string.
        String result = "";
        if (genreses != null && genreses.size() > 0) {
            for (int i = 0; i < genreses.size(); i++) {
                result += genreses.get(i).getName();
                if (i + 1 < genreses.size())
                    result += ", ";
                else result += ".";
            }

            return result;
        }

        return "";
    }

    /**
     * This is an inner, non-static class, so each Genre needs an enclosing Movie3; parseFromJson
     * creates one through the implicit outer instance.
     */
    public class Genre {
        private String id;
        private String name;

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

        /**
         * Both keys are required, and a missing one throws JSONException to the caller.
         */
        public void parseFromJson(JSONObject objGenre) throws JSONException {
            id = objGenre.getString("id");
            name = objGenre.getString("name");
        }
    }
}
