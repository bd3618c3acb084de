/*
 * Theater2 is a movie theater parsed from JSON: id, name and the chain it belongs to. The chain is
 * an inner TheaterChain holding the chain's id and name, its country's id and name, and an
 * optional icon image. Theater2.parseJson always creates a new chain and hands it the nested
 * "movieTheaterChain" object. All keys are required except the icon.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class Theater2 {
    private String id;
    private TheaterChain movieTheaterChain;
    private String name;

    /**
     * TheaterChain is an inner (non-static) class, so each instance belongs to an enclosing
     * Theater2, which creates it in parseJson.
     */
    public class TheaterChain {
        private String iconImage;
        private String iconImageExtension;
        private String iconImageWidht;
        private String iconImageheight;
        private String id;
        private String idCountry;
        private String name;
        private String nameCountry;

        public void parseJson(JSONObject jSONObject) throws JSONException {
            this.id = jSONObject.getString("id");
            this.name = jSONObject.getString("name");
            // The "country" object is mandatory, and its id and name are copied into flat fields
            // on the chain.
            JSONObject jSONObject2 = jSONObject.getJSONObject("country");
            this.idCountry = jSONObject2.getString("id");
            this.nameCountry = jSONObject2.getString("name");
            // The icon is optional as a whole. Once "iconImage" is present and not null, url,
            // width, height and extension are all required, and a missing one throws.
            if (!jSONObject.isNull("iconImage")) {
                JSONObject jSONObject3 = jSONObject.getJSONObject("iconImage");
                this.iconImage = jSONObject3.getString("url");
                this.iconImageWidht = jSONObject3.getString("width");
                this.iconImageheight = jSONObject3.getString("height");
                this.iconImageExtension = jSONObject3.getString("extension");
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

        public String getIdCountry() {
            return this.idCountry;
        }

        public void setIdCountry(String str) {
            this.idCountry = str;
        }

        public String getCountryName() {
            return this.nameCountry;
        }

        public void setCountryName(String str) {
            this.nameCountry = str;
        }

        public String getIconImage() {
            return this.iconImage;
        }

        public void setIconImage(String str) {
            this.iconImage = str;
        }

        public String getIconImageWidht() {
            return this.iconImageWidht;
        }

        public void setIconImageWidht(String str) {
            this.iconImageWidht = str;
        }

        public String getIconImageheight() {
            return this.iconImageheight;
        }

        public void setIconImageheight(String str) {
            this.iconImageheight = str;
        }

        public String getIconImageExtension() {
            return this.iconImageExtension;
        }

        public void setIconImageExtension(String str) {
            this.iconImageExtension = str;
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

    public TheaterChain getMovieTheaterChain() {
        return this.movieTheaterChain;
    }

    public void setMovieTheaterChain(TheaterChain theaterChain) {
        this.movieTheaterChain = theaterChain;
    }

    public void parseJson(JSONObject jSONObject) throws JSONException {
        this.id = jSONObject.getString("id");
        this.name = jSONObject.getString("name");
        // The chain is created before its parse. If that parse throws, movieTheaterChain is left
        // pointing at a partly filled object.
        this.movieTheaterChain = new TheaterChain();
        this.movieTheaterChain.parseJson(jSONObject.getJSONObject("movieTheaterChain"));
    }
}
