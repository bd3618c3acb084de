/*
 * Forwards filter-screen actions to SocialApi and fills a FilterView with the session's genres.
 * The selection count adds the session's selected audiences and selected genres. Item changes are
 * saved or removed through the repository. refresh shows loading and disconnects. clear logs out.
 * The context is stored but not read here.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * List Presenter Implementation
 */
public class ListPresenterImpl implements ListPresenter {

    final Context context;
    final FilterView view;
    SocialApi repository;

    /**
     * Constructor
     * @param context context
     * @param view view
     * @param repository social external repository
     */
    public ListPresenterImpl(Context context, FilterView view, SocialApi repository) {
        this.context = context;
        this.repository = repository;
        this.view = view;
    }

    @Override
    public int getCount() {
        // Needs a non-null session, unlike loadItems; 3 selected audiences plus 2 selected genres
        // give 5.
        return repository.getSession().getHashAudiencesSelected().size() + repository.getSession().getHashGenresSelected().size();
    }

    @Override
    public void loadItems() {
        // The result of isConnected is not used. Genres are set only when a session exists, and
        // without one the view is left unchanged.
        repository.isConnected();
        if (repository.getSession() != null){
            // The map's values are copied into a new list, so the view gets its own list.
            view.setGenres(new ArrayList(repository.getSession().getHashGenres().values()));
        }
    }

    @Override
    public void addItem(Option user) {
        repository.saveUser(user);
    }

    @Override
    public void removeItem(Option user) {
        repository.removeUser(user);
    }

    @Override
    public void refresh() {
        // The loading state is turned on before disconnecting, and nothing in this class turns it
        // off.
        view.setLoading(true);
        repository.disconnect();
    }

    @Override
    public void addItems(List<Option> social) {
        repository.saveUsers(social);
    }

    @Override
    public void clear() {
        repository.logout();
    }

}
