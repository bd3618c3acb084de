/*
 * List factory for the movie widget. On each onDataSetChanged it runs a fresh MoviesPresenterImpl
 * over the movie repository, whose showMovies callback refills the in-memory list that getCount
 * and getViewAt read. Each row is built as RemoteViews, with the poster fetched synchronously
 * through Glide and a fill-in intent carrying the movie's id and name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the movies widget: poster, title and genres of the movies the widget presenter gives
 * (the repository's widget cache, which the widget provider has filled before asking for rows).
 * A tap on a row opens the movie through the provider's template intent.
 */
public class MovieWidgetFactory implements RemoteViewsService.RemoteViewsFactory, MoviesContract.MoviesView {

    private final Context context;
    private final List<Movie> movies = new ArrayList<>();

    public MovieWidgetFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // A new presenter is made on every refresh, and its result reaches this factory only
        // through showMovies.
        new MoviesPresenterImpl(ServiceLocator.provideMovieRepository(context), this).loadMovies(false);
    }

    @Override
    public void showMovies(List<? extends Movie> loaded, boolean withScrollReset) {
        // Cleared before refilling, so movies missing from the new result also disappear from the
        // widget.
        movies.clear();
        movies.addAll(loaded);
    }

    @Override
    public void onDestroy() {
        movies.clear();
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Movie movie = movies.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_movie_item);
        row.setTextViewText(R.id.tviMovieTitle, movie.getName());
        row.setTextViewText(R.id.txtGenre, movie.getGenreNames());
        // The placeholder is set first, so the row still has an image when there is no poster or
        // the download fails.
        row.setImageViewResource(R.id.ivi_movie, R.drawable.ic_placeholder_vertical);
        if (movie.getPosterImage() != null && movie.getPosterImage().getUrl() != null) {
            int width = context.getResources().getDimensionPixelSize(R.dimen.movie_item_fragment_width);
            try {
                // submit().get() blocks until the bitmap is ready; RemoteViewsFactory methods run
                // off the main thread, which allows the wait.
                Bitmap poster = Glide.with(context).asBitmap()
                        .load(AppUtils.buildImageUrlWidth(movie.getPosterImage().getUrl(), width))
                        .submit().get();
                row.setImageViewBitmap(R.id.ivi_movie, poster);
            } catch (Exception e) {
                // Any failure is only logged, and the row keeps the placeholder image.
                Logger2.e(e, e.getMessage());
            }
        }
        Intent fillIn = new Intent();
        // These extras are merged into the provider's template intent under the keys movieId and
        // movieName.
        fillIn.putExtra("movieId", movie.getId());
        fillIn.putExtra("movieName", movie.getName());
        row.setOnClickFillInIntent(R.id.contentItem, fillIn);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which is why hasStableIds returns false: ids shift
        // whenever the list changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
