/*
 * Turns stored favorite items into Theater and Movie objects marked as favorites and hands both
 * lists to the view. Toggling writes through a newly created settings object, records an analytics
 * event and then reloads both lists from the injected settings.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FavoritesPresenter implements FavoritesContract{
    final Context context;
    final ApiService apiClient;
    final AppSettings accountManager;

    /**
     * Both lists are replaced on every load and are read only inside loadFavorites.
     */
    private List<FavoriteItem> movieFavList;
    private List<FavoriteItem> theaterFavList;

    public FavoritesPresenter(Context context, AppSettings accountManager, ApiService apiClient){
        this.context = context;
        this.apiClient = apiClient;
        this.accountManager = accountManager;
    }

    @Override
    public void loadFavorites(FavoritesView view){
        // Movie favorites come from getAllItems and theater favorites from getItems; each item
        // supplies only an id, a name and, for movies, a poster URL.
        this.movieFavList = this.accountManager.getAllItems();
        this.theaterFavList = this.accountManager.getItems();

        List<Theater> theaters = new ArrayList();
        Theater t;
        for(FavoriteItem item : this.theaterFavList){
            t = new Theater();
            t.setId(item.getId());
            t.setName(item.getName());
            t.setFavorite(true);
            theaters.add(t);
        }

        List<Movie> movies = new ArrayList();
        Movie m;
        for(FavoriteItem item : this.movieFavList){
            m = new Movie();
            m.setId(item.getId());
            m.setName(item.getName());
            m.setPosterImage(new ImageInfo(item.getUrl()));

            m.setFavorite(true);
            movies.add(m);
        }
        view.showFavorites(theaters, movies);
    }

    @Override
    public void toggleFavorite(String id, String label, String type, FavoritesView view){
        // Any type other than "favorite_movie" is handled as a theater. The id is written through
        // setLanguage or setUserName on this new instance, while the reload reads from
        // accountManager; a JSONException is printed and skips the reload.
        AppSettings accountPreferences = SettingsProvider.createDefault().createPreferences(this.context);
        try {
            if ("favorite_movie".equals(type)){
                accountPreferences.setLanguage(id);
                AnalyticsHelper.trackMovieFavorited(id, label, false);
            } else {
                accountPreferences.setUserName(id);
                AnalyticsHelper.trackTheaterFavorited(id, label, false);
            }
            loadFavorites(view);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }
}
