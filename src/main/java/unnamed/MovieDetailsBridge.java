package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Connects a SocialApi loader to a GalleryView. A movie selection asks the loader for that movie's
 * image URLs, with this object as the callback. Loaded URLs go to showImages, the string passed to
 * onTitleLoaded is shown through showError, and visibility changes toggle the view's controls.
 */
public class MovieDetailsBridge implements SocialApi.OnStringList, DetailsListener {

    GalleryView view;
    SocialApi presenter;
    Context context;

    public MovieDetailsBridge(Context context, GalleryView view, SocialApi presenter) {
        this.context = context;
        this.view = view;
        this.presenter = presenter;
    }

    @Override
    public void onItemsLoaded(ArrayList<String> collection) {
        view.showImages(collection);
    }

    @Override
    public void onTitleLoaded(String title) {
        view.showError(title);
    }

    @Override
    public void onMovieSelected(String movieId) {
        presenter.loadImageUrls(movieId, this);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        view.setControlsVisible(isVisible);
    }
}
