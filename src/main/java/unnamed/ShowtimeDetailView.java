/*
 * Display operations for a showtime detail screen: content, messages, loading state and enabling
 * of filter options.
 */
package unnamed;

public interface ShowtimeDetailView {
    void clear();
    void showMovie(Movie movie);
    void showTheater(Theater theater);
    void showMessage(String message);
    void setLoading(boolean isLoading);
    void setDistanceEnabled(boolean enabled);
    void setTimeEnabled(boolean enabled);
    void setAffiliateEnabled(boolean enabled);
}
