/*
 * Connects the filter screen to the GoNow repository: refresh reads the stored FilterSelection and
 * pushes it to the view, and each select method writes one choice to the repository before
 * updating the matching radio row. Location availability, checked through the repository, decides
 * whether distance sort can be chosen and which section of the screen is hidden.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GoNowFilterPresenterImpl implements GoNowFilterPresenter{
    GoNowInteractor repository;
    GoNowFilterView view;
    Context context;
    public GoNowFilterPresenterImpl(Context context, GoNowInteractor repository, GoNowFilterView view) {
        this.context = context;
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void refresh() {
        // Options must be populated before getFilter is read, otherwise the selection may not
        // exist yet.
        repository.populateFilterOptions();
        FilterSelection filterSelection = repository.getFilter();
        // With no stored filter there is nothing to edit, so the screen is closed and nothing else
        // is drawn.
        if(filterSelection == null){
            view.closeScreen();
            return;
        }
        Location location = this.view.getLastLocation();
        // Location that the repository cannot use hides the sort section; otherwise the chain
        // section is hidden.
        if (!repository.updateLocation(location)){
            view.onSortsHidden();
        }else {
            view.onChainsHidden();
        }

        // sort type 0: by distance, 1: by playing time
        if(filterSelection.getSortType() == 0 && location != null){
            view.showDistanceChecked();
        }else if(filterSelection.getSortType() == 1){
            view.showTimeChecked();
        }
        // chain type 3: only affiliate chains
        if(filterSelection.getChainType() == 3){
            view.showAffiliateChecked();
        }else{
            view.showAllChecked();
        }
        // Tags appear in the order the genre map yields its values, which may differ from
        // insertion order.
        view.showGenres(new ArrayList<Option>(filterSelection.getHashGenres().values()));
    }

    @Override
    public void selectSort(int sort) {
        // Any value other than 2 is drawn as affiliate checked, so callers pass only 2 or 3.
        repository.setShowOption(sort);
        // 2: all chains
        if (2 == sort) {
            view.showAllChecked();
        } else {
            view.showAffiliateChecked();
        }
    }

    @Override
    public void selectDistance() {
        Location location = view.getLastLocation();
        if (!repository.updateLocation(location)){
            // Distance sort is refused, and the stored sort left unchanged, when the location
            // cannot be used.
            view.showError(view.getContext().getString(R.string.msg_filter_location_inactive));
        }else{
            repository.setSortOption(0);
            view.showDistanceChecked();
        }
    }

    @Override
    public void selectTime() {
        repository.setSortOption(1);
        view.showTimeChecked();
    }

    @Override
    public void setGenres(List<Option> options) {
        repository.saveGenreFilters(options);
    }

    @Override
    public void selectAudience(Option option) {
        repository.selectAudience(option);
    }

    @Override
    public void selectGenre(Option option) {
        repository.selectGenre(option);
    }

    @Override
    public void clearFilters() {
        repository.restoreFilter();
        // Redraws every row from the restored filter so the screen matches the cleared state.
        refresh();
    }

}
