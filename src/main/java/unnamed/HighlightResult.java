/*
 * Groups the highlight entries for one search hit: single HighlightValue objects for title, name,
 * city and original name, and lists for genres and people. PersonItem, Movie2 and NewsItem each
 * hold one in a field named _highlightResult, and Gson fills it from the hit JSON by matching
 * field names. Renaming a field here therefore changes which JSON key is read.
 */
package unnamed;

import java.util.ArrayList;

public class HighlightResult {
	private HighlightValue title;

	public HighlightValue getTitle() {
		return title;
	}

	public void setTitle(HighlightValue title) {
		this.title = title;
	}

	private HighlightValue name;

	public HighlightValue getName() {
		return name;
	}

	public void setName(HighlightValue name) {
		this.name = name;
	}

	private HighlightValue city;

	public HighlightValue getCity() {
		return city;
	}

	public void setCity(HighlightValue city) {
		this.city = city;
	}

	private HighlightValue originalName;

	public HighlightValue getOriginalName() {
		return originalName;
	}

	public void setOriginalName(HighlightValue originalName) {
		this.originalName = originalName;
	}

	private ArrayList<HighlightValue> genres;

	public ArrayList<HighlightValue> getGenres() {
		return genres;
	}

	public void setGenres(ArrayList<HighlightValue> genres) {
		this.genres = genres;
	}

	private ArrayList<HighlightValue> people;

	public ArrayList<HighlightValue> getPeople() {
		return people;
	}

	public void setPeople(ArrayList<HighlightValue> people) {
		this.people = people;
	}
}
