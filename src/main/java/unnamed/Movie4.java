/*
 * Movie4 is a movie summary parsed from JSON. id and name are required; duration, rating, poster
 * and background images and genres are optional. The nested rating object is reduced to one
 * display string, and the poster object is flattened into four string fields. getGenreNames joins
 * the parsed genre names for display. Showtime3 builds one of these for each showtime.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movie4 {
    private String backgroundImage;
    private String durationMinutes;
    private List<Genre> genres;
    private String id;
    private String motionPictureRating;
    private String name;
    private String posterImage;
    private String posterImageExtension;
    private String posterImageWidht;
    private String posterImageheight;

    /**
     * Genre is an inner (non-static) class, so each instance is tied to an enclosing Movie4.
     * parseJson creates one with new Genre() from inside Movie4.
     */
    public class Genre {
        private String id;
        private String name;

        /**
         * Both keys are required. A genre missing either one aborts the whole movie parse with
         * JSONException.
         */
        public void parseJson(JSONObject jSONObject) throws JSONException {
            this.id = jSONObject.getString("id");
            this.name = jSONObject.getString("name");
        }

        public String getId() {
            return this.id;
        }

        public void setId(String str) {
            this.id = str;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String str) {
            this.name = str;
        }
    }

    public String getId() {
        return this.id;
    }

    public void setId(String str) {
        this.id = str;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getDurationMinutes() {
        return this.durationMinutes;
    }

    public void setDurationMinutes(String str) {
        this.durationMinutes = str;
    }

    public String getMotionPictureRating() {
        return this.motionPictureRating;
    }

    public void setMotionPictureRating(String str) {
        this.motionPictureRating = str;
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public void setBackgroundImage(String str) {
        this.backgroundImage = str;
    }

    public String getPosterImage() {
        return this.posterImage;
    }

    public void setPosterImage(String str) {
        this.posterImage = str;
    }

    public String getPosterImageWidht() {
        return this.posterImageWidht;
    }

    public void setPosterImageWidht(String str) {
        this.posterImageWidht = str;
    }

    public String getPosterImageheight() {
        return this.posterImageheight;
    }

    public void setPosterImageheight(String str) {
        this.posterImageheight = str;
    }

    public String getPosterImageExtension() {
        return this.posterImageExtension;
    }

    public void setPosterImageExtension(String str) {
        this.posterImageExtension = str;
    }

    public List<Genre> getGenres() {
        return this.genres;
    }

    public void setGenres(List<Genre> list) {
        this.genres = list;
    }

    /**
     * id and name are mandatory and read first. A missing one throws before any optional field is
     * touched.
     */
    public void parseJson(JSONObject jSONObject) throws JSONException {
        this.id = jSONObject.getString("id");
        this.name = jSONObject.getString("name");
        // The duration is kept as the string the server sent, not converted to a number.
        if (!jSONObject.isNull("durationMinutes")) {
            this.durationMinutes = jSONObject.getString("durationMinutes");
        }
        if (!jSONObject.isNull("motionPictureRating")) {
            JSONObject jSONObject2 = jSONObject.getJSONObject("motionPictureRating");
            // A value counts only if the key exists, is not null and is not empty. For example,
            // {"shortName":"","name":"General"} yields "General". If both names fail these tests,
            // motionPictureRating keeps its previous value.
            if (jSONObject2.has("shortName") && !jSONObject2.isNull("shortName") && !jSONObject2.getString("shortName").equals("")) {
                this.motionPictureRating = jSONObject2.getString("shortName");
            } else if (jSONObject2.has("name") && !jSONObject2.isNull("name") && !jSONObject2.getString("name").equals("")) {
                this.motionPictureRating = jSONObject2.getString("name");
            }
        }
        if (!jSONObject.isNull("posterImage")) {
            JSONObject jSONObject3 = jSONObject.getJSONObject("posterImage");
            // Inside a present posterImage object, "url" is mandatory, while width, height and
            // extension are optional and stay strings.
            this.posterImage = jSONObject3.getString("url");
            if (!jSONObject3.isNull("width")) {
                this.posterImageWidht = jSONObject3.getString("width");
            }
            if (!jSONObject3.isNull("height")) {
                this.posterImageheight = jSONObject3.getString("height");
            }
            if (!jSONObject3.isNull("extension")) {
                this.posterImageExtension = jSONObject3.getString("extension");
            }
        }
        if (!jSONObject.isNull("backgroundImage")) {
            // The background url is passed through MovieFilter.ensureHttpScheme before it is
            // stored, while the poster url is stored exactly as received.
            this.backgroundImage = MovieFilter.ensureHttpScheme(jSONObject.getJSONObject("backgroundImage").getString("url"));
        }
        if (!jSONObject.isNull("genres")) {
            // The genre list is replaced only when "genres" is present. Each element must be a
            // JSON object, or getJSONObject throws.
            this.genres = new ArrayList();
            JSONArray jSONArray = jSONObject.getJSONArray("genres");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject4 = jSONArray.getJSONObject(i);
                Genre genre = new Genre();
                genre.parseJson(jSONObject4);
                this.genres.add(genre);
            }
        }
    }

    /**
     * getGenreNames puts ", " only between names, with none after the last. For example, Drama and
     * Comedy give "Drama, Comedy". A null or empty list gives "".
     */
    public String getGenreNames() {
        String str = "";
        if (this.genres != null && this.genres.size() > 0) {
            for (int i = 0; i < this.genres.size(); i++) {
                str = str + ((Genre) this.genres.get(i)).getName();
                if (i + 1 < this.genres.size()) {
                    str = str + ", ";
                }
            }
        }
        return str;
    }
}
