/*
 * Describes how one field of a search hit matched the query: the value text, a match level string,
 * a boolean flag and the list of matched words. Gson fills it by field name, so the JSON keys must
 * match these field names exactly as spelled, fullyHighted included.
 */
package unnamed;

import java.util.ArrayList;

public class HighlightValue {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	private String matchLevel;

	public String getMatchLevel() {
		return matchLevel;
	}

	public void setMatchLevel(String matchLevel) {
		this.matchLevel = matchLevel;
	}

	private boolean fullyHighted;

	public boolean getFullyHighted() {
		return fullyHighted;
	}

	public void setFullyHighted(boolean fullyHighted) {
		this.fullyHighted = fullyHighted;
	}

	private ArrayList<String> matchedWords;

	public ArrayList<String> getMatchedWords() {
		return matchedWords;
	}

	public void setMatchedWords(ArrayList<String> matchedWords) {
		this.matchedWords = matchedWords;
	}
}
