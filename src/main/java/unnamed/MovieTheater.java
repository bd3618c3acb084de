/*
 * Models a movie theater and the chain it belongs to, parsed from JSON in two levels.
 * MovieTheater.fromJson reads id and name, then creates a MovieTheaterChain and hands it the
 * nested "movieTheaterChain" object. The chain flattens its nested "country" object and its
 * optional "iconImage" object into plain string fields. CineInfo.fromJson starts this parse from
 * its "movieTheater" key.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que representa una sala de cine
 *  Algunos campos pueden estar en null
 *
 *  Atributos:
 *  id : String:id de la sala
 *  name : String:Nombre de la sala de cine
 *
 */
public class MovieTheater {

    private String id;

    private String name;

    private MovieTheaterChain movieTheaterChain;


    public MovieTheater() {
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

    public MovieTheaterChain getMovieTheaterChain() {
        return movieTheaterChain;
    }

    public void setMovieTheaterChain(MovieTheaterChain movieTheaterChain) {
        this.movieTheaterChain = movieTheaterChain;
    }

    /**
     * id, name and movieTheaterChain are required keys. A missing one throws JSONException after
     * any earlier fields have already been assigned.
     */
    public void fromJson(JSONObject objJson) throws JSONException {
        id = objJson.getString("id");
        name = objJson.getString("name");
        // A new chain is created on every call, so parsing again replaces the previous chain data
        // instead of merging with it.
        movieTheaterChain = new MovieTheaterChain();
        movieTheaterChain.fromJson(objJson.getJSONObject("movieTheaterChain"));
    }

    /**
     * Inner (non-static) class, so each instance is tied to an enclosing MovieTheater. Code
     * outside this class needs an existing theater to create one, as in theater.new
     * MovieTheaterChain().
     */
    public class MovieTheaterChain
    {

        private String id;
        private String name;
        /**
         * The country id and name are copied out of the nested "country" object rather than kept
         * as an object.
         */
        private String idContry;
        private String nameCountry;

        private String iconImage;
        private String iconImageWidht;
        private String iconImageheight;
        private String iconImageExtension;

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

        public String getIdCountry() {
            return idContry;
        }

        public void setIdCountry(String idContry) {
            this.idContry = idContry;
        }

        public String getNameCountry() {
            return nameCountry;
        }

        public void setNameCountry(String nameCountry) {
            this.nameCountry = nameCountry;
        }

        public String getIconImage() {
            return iconImage;
        }

        public void setIconImage(String iconImage) {
            this.iconImage = iconImage;
        }

        public String getIconImageWidth() {
            return iconImageWidht;
        }

        public void setIconImageWidth(String iconImageWidht) {
            this.iconImageWidht = iconImageWidht;
        }

        public String getIconImageHeight() {
            return iconImageheight;
        }

        public void setIconImageHeight(String iconImageheight) {
            this.iconImageheight = iconImageheight;
        }

        public String getIconImageExtension() {
            return iconImageExtension;
        }

        public void setIconImageExtension(String iconImageExtension) {
            this.iconImageExtension = iconImageExtension;
        }

        /**
         * Requires "id", "name" and a "country" object that has its own "id" and "name".
         * "iconImage" may be absent or JSON null.
         */
        public void fromJson(JSONObject objJson) throws JSONException {
            id = objJson.getString("id");
            name = objJson.getString("name");
            JSONObject objCountry = objJson.getJSONObject("country");
            idContry = objCountry.getString("id");
            nameCountry = objCountry.getString("name");

            // isNull is true both for a missing key and for an explicit null. In either case the
            // block is skipped and all four icon fields keep their previous values, which are null
            // on a new chain. When the icon object is present, it must have url, width, height and
            // extension.
            if (!objJson.isNull("iconImage")) {
                JSONObject objIcon = objJson.getJSONObject("iconImage");
                iconImage = objIcon.getString("url");
                iconImageWidht = objIcon.getString("width");
                iconImageheight = objIcon.getString("height");
                iconImageExtension = objIcon.getString("extension");
            }
        }
    }
}
