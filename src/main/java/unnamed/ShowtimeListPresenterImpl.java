/*
 * Loads showtimes from the GoNow repository and, as its callback, passes either the results or the
 * error message to the list view, always ending the refresh spinner.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class ShowtimeListPresenterImpl implements GoNowInteractor.GoNowCallback, ShowtimeListPresenter
{
    GoNowInteractor repository;
    ShowtimeListView view;
    Context context;

    public ShowtimeListPresenterImpl(Context context, GoNowInteractor repository, ShowtimeListView view) {
        this.context = context;
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void load() {
        repository.loadGoNowTimes("", this);
    }

    @Override
    public void onLoadSuccess(List<Showtime> showtimes) {
        // The view receives what AdProvider returns, which is why showResults takes List<Object>
        // rather than showtimes only.
        view.showResults(AdProvider.Companion.insertAds(showtimes ,80));
        view.setRefreshing(false);
    }

    @Override
    public void onLoadError(String error) {
        view.showError(error);
        view.setRefreshing(false);
    }

    @Override
    public void cancel() {
        // Cancelling clears the repository filter; the pending load is not stopped here.
        repository.clearFilter();
    }

}
