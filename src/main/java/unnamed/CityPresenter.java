/*
 * Actions the city screen sends to its presenter, one per user intent.
 */
package unnamed;

public interface CityPresenter {
    void requestCurrentCity();

    void selectCity(City city);

    void searchCities(String query);

    void loadFrequentCities();
}
