/*
 * Carries one news hit parsed by Gson, together with the list of publications it appeared in.
 * SearchRepository calls getPublishedInHashMap to find the publication for the user's country,
 * falling back to the "*" entry. It stores the result with setPublisedInCountry, so a single
 * publication is kept per item after a search.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsItem {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String mainImage;

	public String getMainImage() {
		return mainImage;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	private String objectID;

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	/**
	 * Raw list as parsed from the JSON; the map below is derived from it on first request.
	 */
	private ArrayList<Publication> publishedIn;
	private HashMap<String, Publication> publishedInHashMap;
	private Publication publisedInCountry;

	public Publication getPublisedInCountry() {
		return publisedInCountry;
	}

	public void setPublisedInCountry(Publication publisedInCountry) {
		this.publisedInCountry = publisedInCountry;
	}


	private HighlightResult _highlightResult;

	public HighlightResult getHighlightResult(){
		return _highlightResult;
	}
	public void setHighlightResult(HighlightResult value){
		this._highlightResult = value;
	}

	// Lazily indexes the publications by country
	public HashMap<String, Publication> getPublishedInHashMap() {
		// The map is built only once, so a later setPublishedIn does not rebuild a map that
		// already exists.
		if (publishedInHashMap == null) {
			publishedInHashMap = new HashMap<>();
			for (Publication p : publishedIn) {
				// If two publications share a country, the later one in the list takes the key.
				publishedInHashMap.put(p.getCountry(), p);
			}
		}

		return publishedInHashMap;
	}

	public void setPublishedIn(ArrayList<Publication> publishedIn) {
		this.publishedIn = publishedIn;
	}
}
