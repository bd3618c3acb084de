/*
 * Builds the header at the top of a movie screen: a backdrop image, title, genres, status badge,
 * release subtitle, rating and an optional trailer button. The constructors inflate the layout and
 * cache its children. setInfo fills most of them from a Movie and binds the trailer button to an
 * OnTrailerClickListener, while setMovieName and setRating update the title and the rating
 * separately. performTrailerClick lets callers start the trailer as if the button had been tapped,
 * which depends on the listener that setInfo attaches.
 */
package lat.fandango.framework.content.movie.view.layout;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;
import unnamed.AnalyticsHelper;
import unnamed.AppUtils;
import unnamed.ImageTransformation;
import unnamed.Movie;
import unnamed.MovieFilter;
import unnamed.Trailer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MovieHeaderLayout extends LinearLayout {

    /**
     * Both shorter constructors delegate to the three-argument one, so inflation and view lookup
     * happen in one place.
     */
    public MovieHeaderLayout(Context context) {
        this(context, null);
    }

    public MovieHeaderLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MovieHeaderLayout(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutInflater.inflate(R.layout.layout_movie_header, this, true);
        this.movieReviewLayout = (LinearLayout) findViewById(R.id.movieReviewLayout);
        this.movieBackgroundImageView = (ImageView) findViewById(R.id.movieBackgroundImageView);
        this.trailerImageView = (RelativeLayout) findViewById(R.id.trailerImageView);
        this.statusMovieTextView = (TextView) findViewById(R.id.statusMovieTextView);
        this.moreInfoTextView = (TextView) findViewById(R.id.moreInfoTextView);
        this.ratingMovieTextView = (TextView) findViewById(R.id.ratingMovieTextView);
        this.titleMovieTextView = (TextView) findViewById(R.id.titleMovieTextView);
        this.genresTextView = (TextView) findViewById(R.id.genresTextView);
    }

    /**
     * setAllCaps(false) shows the name exactly as given, even if the layout styles the title in
     * capitals.
     */
    public void setMovieName(final String name) {
        titleMovieTextView.setText(name);
        titleMovieTextView.setAllCaps(false);
    }

    /**
     * Reads every value from the movie first and then updates the views. Each optional text view
     * is shown only when its value is non-null; otherwise it is hidden with GONE so it takes no
     * space.
     */
    public void setInfo(final Movie movie, final OnTrailerClickListener listener) {
        final String movieTitle = movie.getName();
        final String movieGenre = movie.getGenreNames();
        String imageUrl = null;
        // The URL is taken only when both the image and its URL exist; otherwise null is passed to
        // the URL builder.
        if (movie.getBackgroundImage() != null && movie.getBackgroundImage().getUrl() != null) {
            imageUrl = movie.getBackgroundImage().getUrl();
        }
        final String statusText = movie.getStatusLabel(context);
        final String statusDate = MovieFilter.buildSubtitle(movie);
        boolean isTrailerJW = false;
        // A trailer button is offered only when the movie has a trailer video with a URL and that
        // trailer reports a JW Player or YouTube source.
        if (movie.getTrailerVideo() != null && movie.getTrailerVideo().getUrl() != null) {
            Trailer trailer = new Trailer(movie.getTrailerVideo().getUrl(), movie.getTrailerVideo().getImage(), movie.getTrailerVideo().getProvider());
            if (trailer.isJwPlayerOrYouTube()) {
                isTrailerJW = true;
            }
        }
        // The backdrop URL is built from the screen width in pixels and the display density, so
        // the requested image is sized to the device.
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        float density = displaymetrics.density;
        int screenWidth = displaymetrics.widthPixels;
        final String newImageUrl = AppUtils.buildImageUrlScaled(imageUrl, screenWidth, density);

        AppUtils.buildImageUrlWidthLowQuality(imageUrl, screenWidth);
        final RequestOptions myOptions = new RequestOptions();
        // The placeholder shows while the image loads; centerCrop fills the view and may trim the
        // image's edges.
        myOptions.placeholder(R.drawable.ic_placeholder_horizontal).centerCrop().dontAnimate();

        Glide.with(context)
                .load(newImageUrl)
                .apply(myOptions)
                .apply(RequestOptions.bitmapTransform(new ImageTransformation(context)))
                .transition(new DrawableTransitionOptions().crossFade())
                .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_carousel))
                .into(movieBackgroundImageView);


        // INVISIBLE rather than GONE keeps the button's space, so the surrounding views do not
        // shift when there is no trailer. A click records an analytics event with the movie's id
        // and name before notifying the listener.
        if (isTrailerJW) {
            trailerImageView.setVisibility(View.VISIBLE);
            trailerImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.trackMovieViewed(movie.getId(), movie.getName(), "Principal Trailer");
                    listener.onTrailerClick();
                }
            });
        } else {
            trailerImageView.setVisibility(View.INVISIBLE);
        }

        if (statusText != null) {
            statusMovieTextView.setVisibility(View.VISIBLE);
            statusMovieTextView.setText(statusText);

            // Only pre-sale ("PS") and pre-release ("PR") get their own background and accent text
            // color; any other status keeps the background and color the view already had. The
            // movie's status must be non-null whenever a status label exists.
            if (movie.getStatus().equalsIgnoreCase("PS")) {
                statusMovieTextView.setBackgroundResource(R.drawable.movie_status_pre_sale_background);
                statusMovieTextView.setTextColor(getContext().getResources().getColor(R.color.textColorAccentPrimary));
            } else if (movie.getStatus().equalsIgnoreCase("PR")) {
                statusMovieTextView.setBackgroundResource(R.drawable.movie_status_pre_release_background);
                statusMovieTextView.setTextColor(getContext().getResources().getColor(R.color.textColorAccentPrimary));
            }
        } else {
            statusMovieTextView.setVisibility(View.GONE);
        }

        if (statusDate != null) {
            moreInfoTextView.setVisibility(View.VISIBLE);
            moreInfoTextView.setText(statusDate);
        } else {
            moreInfoTextView.setVisibility(View.GONE);
        }
        titleMovieTextView.setText(movieTitle);

        if (movieGenre != null) {
            genresTextView.setVisibility(View.VISIBLE);
            genresTextView.setText(movieGenre);
        } else {
            genresTextView.setVisibility(View.GONE);
        }
    }

    /**
     * A rating is shown only when it is non-null and not exactly "0" or "0.0". For example, "7.5"
     * is shown, while "0" instead widens the title to the full row width. requestLayout is needed
     * for the changed width to take effect.
     */
    public void setRating(final String movieRating) {
        if (movieRating != null && !movieRating.equals("0") && !movieRating.equals("0.0")) {
            movieReviewLayout.setVisibility(View.VISIBLE);
            ratingMovieTextView.setText(movieRating);
        } else {
            titleMovieTextView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            titleMovieTextView.requestLayout();
        }
    }

    /**
     * Runs the click listener that setInfo attaches when a trailer exists, including its analytics
     * event.
     */
    public void performTrailerClick() {
        trailerImageView.performClick();
    }

    private Context context;
    private LayoutInflater layoutInflater;
    private ImageView movieBackgroundImageView;
    private LinearLayout movieReviewLayout;
    private TextView titleMovieTextView;
    private TextView ratingMovieTextView;
    private TextView statusMovieTextView;
    private TextView moreInfoTextView;
    private TextView genresTextView;
    private RelativeLayout trailerImageView;

    public interface OnTrailerClickListener {
        void onTrailerClick();
    }
}
