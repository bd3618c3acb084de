/*
 * Shows the favorites in a RecyclerView through FavoriteAdapter, while FavoritePresenter loads
 * them from the favorite repository and calls back showHomeData. That callback flattens movies and
 * theaters into FavoriteItem lists for the adapter, and a deleted movie triggers a full reload.
 * Taps travel from the adapter to this fragment and on to the host activity, which must implement
 * OnFavoriteActionListener. Order matters: onAttach sets the listener, onCreate the presenter and
 * onCreateView the adapter, and only then does onResume start a load.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favorite theaters and movies. Movies can be removed from the list; a tap opens the
 * movie or the theater through the host.
 */
public class FavoriteFragment extends Fragment implements HomeView,
        MovieAdapter.OnMovieClickListener, TheaterAdapter.OnTheaterClickListener {

    private OnFavoriteActionListener listener;
    private FavoriteActions favoritePresenter;
    private FavoriteAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive taps, instead of with a
        // NullPointerException on the first tap.
        if (context instanceof OnFavoriteActionListener) {
            listener = (OnFavoriteActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFavoriteActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so the same presenter survives when the view is destroyed and
        // rebuilt.
        favoritePresenter = new FavoritePresenter(ServiceLocator.provideFavoriteRepository(getActivity()), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rviFavorites);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed twice, once as the movie click listener and once as the theater
        // click listener.
        adapter = new FavoriteAdapter(getActivity(), this, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Reloads on every resume, so favorites changed on other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        favoritePresenter.loadFavorites();
    }

    @Override
    public void showHomeData(List<Theater> theaters, List<Movie> movies) {
        List<FavoriteItem> movieItems = new ArrayList<>();
        for (Movie movie : movies) {
            FavoriteItem item = new FavoriteItem();
            item.setId(movie.getId());
            item.setName(movie.getName());
            // A movie with no poster image leaves its item url unset, so only the name and id
            // reach the adapter.
            if (movie.getPosterImage() != null) item.setUrl(movie.getPosterImage().getUrl());
            movieItems.add(item);
        }
        List<FavoriteItem> theaterItems = new ArrayList<>();
        for (Theater theater : theaters) {
            FavoriteItem item = new FavoriteItem();
            item.setId(theater.getId());
            item.setName(theater.getName());
            // Theater items carry only id and name; no image URL is set for them.
            theaterItems.add(item);
        }
        // Movies come first and theaters second, matching the order of updateData's parameters.
        adapter.updateData(movieItems, theaterItems);
    }

    @Override
    public void onMovieDeleted() {
        // Reloads after a deletion, so the list shows what the repository now holds instead of
        // dropping the row locally.
        favoritePresenter.loadFavorites();
    }

    @Override
    public void onMovieClicked(String movieId) {
        listener.onMovieSelected(movieId);
    }

    /**
     * The favorites store no selling flag; the theater screen is opened with selling on.
     */
    @Override
    public void onTheaterClicked(String theaterId, String theaterName) {
        listener.onTheaterSelected(theaterId, theaterName, true);
    }

    public interface OnFavoriteActionListener {
        void onMovieSelected(String movieId);

        void onTheaterSelected(String theaterId, String theaterAddress, boolean isTheaterSellingTicket);
    }
}
