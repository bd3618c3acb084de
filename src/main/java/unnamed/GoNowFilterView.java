/*
 * Callbacks the filter presenter makes on its screen: it hides sections, shows genres, marks the
 * chosen option, reports errors and closes the screen. It also reads the last known location and a
 * Context from the screen.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import java.util.List;

/**
 * Screen of the "go now" filter, driven by GoNowFilterPresenterImpl.
 */
public interface GoNowFilterView {

    void onSortsHidden();

    void onChainsHidden();

    void showGenres(List<Option> genres);

    void showDistanceChecked();

    void showTimeChecked();

    void showAffiliateChecked();

    void showAllChecked();

    void showError(String error);

    void closeScreen();

    Location getLastLocation();

    Context getContext();
}
