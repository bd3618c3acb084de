/*
 * Pairs a title with a millisecond timestamp, which defaults to the current wall-clock time, and
 * compares instances by the value of both fields.
 */
package unnamed;

public class TitledTimestamp {
	public TitledTimestamp(String title) {
		this.title = title;
		this.timestamp = System.currentTimeMillis();
	}

	public TitledTimestamp(String title, long timestamp) {
		this.title = title;
		this.timestamp = timestamp;
	}

	/**
	 * Both constructors overwrite this default, so the title is null whenever null is passed in.
	 */
	String title = "";
	long timestamp;

	public String getTitle() {
		return title;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TitledTimestamp))
			return false;
		final TitledTimestamp other = (TitledTimestamp) o;

		// Both fields must match; a null title equals only another null title.
		if (timestamp != other.timestamp)
			return false;
		return title != null ? title.equals(other.title) : other.title == null;
	}

	@Override
	public int hashCode() {
		int result = title != null ? title.hashCode() : 0;
		// Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, the same
		// mixing Long.hashCode uses.
		result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "title: " + title + " ts: " + timestamp;
	}
}
