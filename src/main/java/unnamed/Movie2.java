/*
 * Carries one movie hit from the search response, which Gson fills from the movies hits array by
 * matching field names. Most fields are copied from the JSON as they are. isInBillboard is the
 * exception: SearchRepository.orderForBillboard overwrites it after parsing by looking the movie
 * id up in the cached movie list. That flag also decides whether the movie moves to the front of
 * the results.
 */
package unnamed;

import java.util.ArrayList;

public class Movie2 {
	/**
	 * orderForBillboard turns this id into a key with String.valueOf, so id 42 is looked up as
	 * "42".
	 */
	private int id;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    /**
     * The leading underscore is needed because Gson binds this field to the hit's _highlightResult
     * key by name.
     */
    private HighlightResult _highlightResult;

    public HighlightResult getHighlightResult(){
        return _highlightResult;
    }
    public void setHighlightResult(HighlightResult value){
        this._highlightResult = value;
    }

	private String countryId;

	public String getCountryId() { 
		return this.countryId; 
	}
	public void setCountryId(String value) { 
		this.countryId = value; 
	}

    private String languageId;

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	private String originalName;

    public String getOriginalName() {
        return originalName;
    }
    public void setOriginalName(String value) {
        this.originalName = value;
    }

    private String posterImageUrl;

    public String getPosterImageUrl() {
        return posterImageUrl;
    }
    public void setPosterImageUrl(String value) {
        this.posterImageUrl = value;
    }

    private String trailerVideoUrl;

    public String getTrailerVideoUrl() { return this.trailerVideoUrl; }
    public void setTrailerVideoUrl(String value) { this.trailerVideoUrl = value; }

    private String originalReleaseYear;

    public String getOriginalReleaseYear() {
        return originalReleaseYear;
    }

    public void setOriginalReleaseYear(String originalReleaseYear) {
        this.originalReleaseYear = originalReleaseYear;
    }

    /**
     * A primitive int, so it stays 0 when the JSON has no such key.
     */
    private int durationMinutes;

    public int getDurationMinutes() {
        return durationMinutes;
    }
    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    private String releaseDate;

    public String getReleaseDate() {
        return releaseDate;
    }
    public void setReleaseDate(String value) {
        this.releaseDate = value;
    }

    private String distributor;

    public String getDistributor() {
        return distributor;
    }
    public void setDistributor(String value) {
        this.distributor = value;
    }

	private ArrayList<String> genres;

	public ArrayList<String> getGenres() {
		return genres;
	}

	public void setGenres(ArrayList<String> value) {
		this.genres = value;
	}
	
	private ArrayList<String> people;

    public ArrayList<String> getPeople() {
        return people;
    }

    public void setPeople(ArrayList<String> value) {
        this.people = value;
    }

    private int visible;

    public int getVisible() {
        return visible;
    }

    public void setVisible(int value) {
        this.visible = value;
    }

    private int likes;

    public int getLikes() {
        return likes;
    }

    public void setLikes(int value) {
        this.likes = value;
    }

    /**
     * A string key kept apart from the int id.
     */
    private String objectID;

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String value) {
        this.objectID = value;
    }

    /**
     * After a successful search, orderForBillboard sets this to true or false on every parsed
     * movie, so its value then reflects the movie cache rather than the JSON.
     */
    private boolean isInBillboard;

    public boolean getInBillboard() { return this.isInBillboard; }

    public void setInBillboard(boolean value) {
        this.isInBillboard = value;
    }
}
