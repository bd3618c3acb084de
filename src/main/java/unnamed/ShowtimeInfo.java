/*
 * Holds one showtime's exhibit mode, language and screen number together with its movie and
 * theater records, all filled by loadFromJson. Only the exhibit mode has a setter, so the other
 * fields change only through a load.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowtimeInfo {
    private Movie4 infoShowtimeMovieBean;
    private Theater2 infoShowtimeTheaterBean;
    private String exhibitMode;
    private String exhibitLanguage;
    private String screenNumber;

    public Movie4 getMovieInfo(){
        return infoShowtimeMovieBean;
    }

    public Theater2 getTheaterInfo(){
        return infoShowtimeTheaterBean;
    }

    public String getExhibitLanguage(){
        return exhibitLanguage;
    }

    public String getScreenNumber(){
        return screenNumber;
    }

    /**
     * All five keys are required, and a missing one throws JSONException. Movie and theater are
     * replaced by new instances on each load, assigned before parsing, so a failed nested parse
     * leaves a partly filled instance in place.
     */
    public void loadFromJson(JSONObject jsonObject) throws JSONException {
        setExhibitMode(jsonObject.getString("exhibitMode"));
        exhibitLanguage = jsonObject.getString("exhibitLanguage");
        screenNumber = jsonObject.getString("screenNumber");
        infoShowtimeMovieBean = new Movie4();
        infoShowtimeMovieBean.parseJson(jsonObject.getJSONObject("movie"));
        infoShowtimeTheaterBean = new Theater2();
        infoShowtimeTheaterBean.parseJson(jsonObject.getJSONObject("movieTheater"));
    }

    public String getExhibitMode() {
        return exhibitMode;
    }

    public void setExhibitMode(String exhibitMode) {
        this.exhibitMode = exhibitMode;
    }
}
