/*
 * One place a news item was published, made of a country code, a date and a URL. NewsItem indexes
 * these by country, and "*" serves as the fallback key.
 */
package unnamed;

public class Publication {
	private String country;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
