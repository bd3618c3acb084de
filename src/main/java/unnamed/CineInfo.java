package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CineInfo {

    /**
     * Modo de exhibicion de la funcion: En 2D, 3D, ...
     */
    private String exhibitMode;

    /**
     * Idioma de exhibicion de la funcion
     */
    private String exhibitLanguage;  // Version

    /**
     * Numero de la sala o Screen de la funcion
     */
    private String screenNumber;

    /**
     * Data de la pelicula
     */
    private Movie3 infoShowtimeMovieBean;

    /**
     * Datos de la sala del cine
     */
    private MovieTheater infoShowtimeTheaterBean;

    public Movie3 getInfoShowtimeMovieBean() {
        return infoShowtimeMovieBean;
    }

    public MovieTheater getInfoShowtimeTheaterBean() {
        return infoShowtimeTheaterBean;
    }

    /**
     * No setters exist for exhibitLanguage or screenNumber, so only fromJson fills them.
     */
    public String getExhibitLanguage() { return exhibitLanguage; }

    public String getScreenNumber() {
        return screenNumber;
    }

    /**
     * All five keys are required. "movie" goes to Movie3.parseFromJson and "movieTheater" to
     * MovieTheater.fromJson, which also needs its nested chain and country. A failure leaves
     * earlier fields already assigned.
     */
    public void fromJson(JSONObject objJson) throws JSONException {
        this.setExhibitMode(objJson.getString("exhibitMode"));
        this.exhibitLanguage = objJson.getString("exhibitLanguage");
        this.screenNumber = objJson.getString("screenNumber");
        this.infoShowtimeMovieBean = new Movie3();
        this.infoShowtimeMovieBean.parseFromJson(objJson.getJSONObject("movie")) ;
        this.infoShowtimeTheaterBean = new MovieTheater();
        this.infoShowtimeTheaterBean.fromJson(objJson.getJSONObject("movieTheater"));
    }

    public String getExhibitMode() {
        return exhibitMode;
    }

    public void setExhibitMode(String mode) {
        this.exhibitMode = mode;
    }
}
