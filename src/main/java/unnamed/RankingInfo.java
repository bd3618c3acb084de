/*
 * Holds the integer ranking figures attached to a person hit, which Gson fills by matching JSON
 * keys to these field names. Every field is a primitive int, so any key missing from the JSON
 * leaves its field at 0. The accessor names play no part in binding, because Gson reads fields
 * rather than getters.
 */
package unnamed;

public class RankingInfo {
	private int nbTypos;

	public int getNbTypos() {
		return nbTypos;
	}

	public void setNbTypos(int nbTypos) {
		this.nbTypos = nbTypos;
	}

	private int firtsMatchedWorld;

	public int getFirtsMatchedWorld() {
		return firtsMatchedWorld;
	}

	public void setFirtsMatchedWorld(int firtsMatchedWorld) {
		this.firtsMatchedWorld = firtsMatchedWorld;
	}

	private int proximityDistance;

	public int getProximityDistance() {
		return proximityDistance;
	}

	public void setProximityDistance(int proximityDistance) {
		this.proximityDistance = proximityDistance;
	}

	private int userScore;

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

	private int geoDistance;

	public int getGeoDistance() {
		return geoDistance;
	}

	public void setGeoDistance(int geoDistance) {
		this.geoDistance = geoDistance;
	}

	/**
	 * The field itself is named getPrecision, so its accessors become getGetPrecision and
	 * setGetPrecision, and the JSON key it reads is getPrecision.
	 */
	private int getPrecision;

	public int getGetPrecision() {
		return getPrecision;
	}

	public void setGetPrecision(int getPrecision) {
		this.getPrecision = getPrecision;
	}

	private int nbPrecision;

	public int getNbPrecision() {
		return nbPrecision;
	}

	public void setNbPrecision(int nbPrecision) {
		this.nbPrecision = nbPrecision;
	}

	private int nbExactWords;

	public int getNbExactWords() {
		return nbExactWords;
	}

	public void setNbExactWords(int nbExactWords) {
		this.nbExactWords = nbExactWords;
	}

	private int words;

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	/**
	 * Bound from the JSON key filtersa, even though the accessors are named getFilters and
	 * setFilters.
	 */
	private int filtersa;

	public int getFilters() {
		return filtersa;
	}

	public void setFilters(int filtersa) {
		this.filtersa = filtersa;
	}
}
