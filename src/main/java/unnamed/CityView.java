/*
 * Callbacks a presenter uses to drive the city screen: switching between the suggested and
 * frequent lists, the progress bar, and selection, permission and location outcomes.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.List;

public interface CityView {
    void hideSuggestedCities();

    void onCitySelected(@NonNull City city);

    void showSearchError(String errorMessage);

    void showSuggestedCities(List<City> result);

    void showProgress(boolean show);

    void requestLocationPermission();

    void showFrequentCities(List<City> result);

    void showError(String message);

    void onLocationUnavailable();

    void onGpsDisabled();

    void onPermissionDenied();
}
