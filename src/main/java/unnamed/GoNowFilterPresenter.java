/*
 * Actions the filter screen can ask for; GoNowFilterPresenterImpl carries them out against the
 * GoNow repository.
 */
package unnamed;

import java.util.List;

public interface GoNowFilterPresenter {
    void refresh();
    void selectSort(int sort);
    void selectAudience(Option option);
    void setGenres(List<Option> options);
    void selectDistance();
    void selectGenre(Option option);
    void selectTime();
    void clearFilters();
}
