/*
 * Contract for loading go-now showtimes for a date and for managing the sort, show and
 * audience/genre filter applied to them; results arrive through GoNowCallback.
 */
package unnamed;

import android.location.Location;

import java.util.List;

public interface GoNowInteractor {

    /**
     * Values for the sort option and the show option, stored in FilterSelection.
     */
    int SORT_BY_DISTANCE = 0;

    int SORT_BY_TIME = 1;

    int SHOW_ALL_TIMES = 2;

    int SHOW_TICKETS_ONLY = 3;


    void setSortOption(int option);

    int getSortOption();

    void setShowOption(int option);

    int getShowOption();

    void loadGoNowTimes(String selectedDate, GoNowCallback callback);

    boolean updateLocation(Location currentLocation);

    boolean populateFilterOptions();

    FilterSelection getFilter();

    void selectAudience(Option option);

    void selectGenre(Option option);

    void saveGenreFilters(List<Option> genres);

    void clearFilter();

    void restoreFilter();

    interface GoNowCallback {

        void onLoadSuccess(List<Showtime> result);

        void onLoadError(String message);
    }
}
