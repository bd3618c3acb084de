/*
 * Shows one movie's poster, title and one-to-five star rating, and lets the user pick a rating by
 * tapping a star. The movie id comes from the fragment arguments, and on every resume the
 * presenter is asked to load it. The presenter answers through showMovie, which fills the views,
 * sets the stars and stores the share URL template and slug. The rating choices, the can-rate
 * flag, the title and share URLs all go to the host through RateMovieListener, and rateMovie
 * forwards a chosen rating to the presenter.
 */
package unnamed;

import static unnamed.R.drawable.ic_star;
import static unnamed.R.drawable.ic_star_empty;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.widget.ShareButton;

public class RateMovieFragment extends Fragment implements View.OnClickListener, RateMovieView {
    /**
     * Argument key under which newInstance stores the movie id and onCreate reads it back.
     */
    public static final String EXTRA_MOVIE_ID_PLACEHOLDER = "movieId";
    ImageView poster, star1, star2, star3, star4, star5;
    TextView titleView;
    ShareButton shareButton;
    Context context;
    RateMovieListener listener;
    /**
     * Set by showMovie; star taps change the rating only while it is true.
     */
    boolean canRate;
    /**
     * movieTitle, slug and shareUrlTemplate stay null until showMovie runs, and the click and
     * share handlers check them.
     */
    String movieId, shareUrlTemplate, movieTitle, slug;
    private RateMovieContract rateMoviePresenter;

    public static RateMovieFragment newInstance(String movieId) {
        RateMovieFragment fragment = new RateMovieFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MOVIE_ID_PLACEHOLDER, movieId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Reports a rating of "0" before any movie has loaded; listener comes from onAttach, which
        // runs before onCreate.
        listener.onRatingChanged("0");
        movieId = getArguments().getString(EXTRA_MOVIE_ID_PLACEHOLDER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rate_movie, container, false);
        poster = (ImageView) v.findViewById(R.id.iviPoster);
        titleView = (TextView) v.findViewById(R.id.tviTitle);
        star1 = (ImageView) v.findViewById(R.id.iviStar1);
        star2 = (ImageView) v.findViewById(R.id.iviStar2);
        star3 = (ImageView) v.findViewById(R.id.iviStar3);
        star4 = (ImageView) v.findViewById(R.id.iviStar4);
        star5 = (ImageView) v.findViewById(R.id.iviStar5);
        // All five stars share this fragment's onClick, which tells them apart by view id.
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        shareButton = (ShareButton) v.findViewById(R.id.btnFacebook);
        shareButton.setText(getActivity().getResources().getString(R.string.txt_facebook));
        // The click only logs an analytics event; what gets shared is the content setShareContent
        // gave the button.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.trackMovieSocialAction("Share From Rate", movieId, movieTitle, "Facebook");
            }
        });
        // Created here, before onResume first calls loadMovie on it.
        rateMoviePresenter = new RateMoviePresenter(getActivity(), this,
                ServiceLocator.provideMovieRepository(getActivity()));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so showMovie runs again and resets the stars to the stored user
        // rating.
        rateMoviePresenter.loadMovie(movieId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // If the host does not implement RateMovieListener, listener stays null.
        if (context instanceof RateMovieListener) {
            listener = (RateMovieListener) context;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_rate_movie, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_share) {
            // Fills the placeholders in the movie's URL template, for example
            // "movie/{nameSlug}/{id}" with slug "up" and id "42" gives "movie/up/42". Does
            // nothing until showMovie has run, since both template and slug come from it.
            if (shareUrlTemplate == null || slug == null) return true;
            listener.onShare(shareUrlTemplate.replace("{nameSlug}", slug).replace("{id}",
                    movieId));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showMovie(Movie movie, boolean canRate) {
        this.canRate = canRate;
        // movieId is replaced by the loaded movie's own id, which the share URL later uses.
        movieId = movie.getId();
        movieTitle = movie.getName();
        int stars = movie.getUserRating();
        setStars(stars);
        // The stored rating goes to the listener as a string; for example 4 becomes "4".
        listener.onRatingChanged(String.valueOf(stars));
        listener.onTitleChanged(movie.getName());
        titleView.setText(movie.getName());
        slug = movie.getNameSlug();
        if (movie.getPosterImage() != null) {
            // The poster URL is sized for a 156 by 240 box scaled by screen density; without a
            // poster image the poster view is left as it was.
            String sizedPosterUrl = AppUtils.buildImageUrlSized(movie.getPosterImage().getUrl()
                    , 156, 240, getResources().getDisplayMetrics().density);
            ImageLoader.loadImage(poster, context, (Object) sizedPosterUrl, (String) null,
                    R.drawable.ic_placeholder_vertical);
        }
        shareUrlTemplate = movie.getBaseMovieUrl();
    }

    @Override
    public void setShareContent(ShareOpenGraphContent content) {
        shareButton.setShareContent(content);
    }

    /**
     * Fills the first n stars and empties the rest; for example 3 fills stars 1 to 3 and empties 4
     * and 5, while 0 or any value outside 1 to 5 leaves all five empty.
     */
    private void setStars(int stars) {
        int star1Resource = ic_star_empty, star2Resource = ic_star_empty, star3Resource =
                ic_star_empty, star4Resource = ic_star_empty, star5Resource = ic_star_empty;
        switch (stars) {
            case 1:
                star1Resource = ic_star;
                break;
            case 2:
                star1Resource = ic_star;
                star2Resource = ic_star;
                break;
            case 3:
                star1Resource = ic_star;
                star2Resource = ic_star;
                star3Resource = ic_star;
                break;
            case 4:
                star1Resource = ic_star;
                star2Resource = ic_star;
                star3Resource = ic_star;
                star4Resource = ic_star;
                break;
            case 5:
                star1Resource = ic_star;
                star2Resource = ic_star;
                star3Resource = ic_star;
                star4Resource = ic_star;
                star5Resource = ic_star;
                break;
        }
        star1.setImageResource(star1Resource);
        star2.setImageResource(star2Resource);
        star3.setImageResource(star3Resource);
        star4.setImageResource(star4Resource);
        star5.setImageResource(star5Resource);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until showMovie has set a non-empty title.
        if (movieTitle == null || movieTitle.equals("")) return;
        // The host gets the can-rate flag on each tap, even when rating is not allowed and the tap
        // then does nothing more.
        listener.onCanRateChanged(canRate);
        if (!canRate) return;
        int id = v.getId();
        // Each branch fills stars up to the tapped one and reports that number as a string;
        // nothing is submitted from here.
        if (id == R.id.iviStar1) {
            star1.setImageResource(ic_star);
            star2.setImageResource(ic_star_empty);
            star3.setImageResource(ic_star_empty);
            star4.setImageResource(ic_star_empty);
            star5.setImageResource(ic_star_empty);
            listener.onRatingChanged("1");
        } else if (id == R.id.iviStar2) {
            star1.setImageResource(ic_star);
            star2.setImageResource(ic_star);
            star3.setImageResource(ic_star_empty);
            star4.setImageResource(ic_star_empty);
            star5.setImageResource(ic_star_empty);
            listener.onRatingChanged("2");
        } else if (id == R.id.iviStar3) {
            star1.setImageResource(ic_star);
            star2.setImageResource(ic_star);
            star3.setImageResource(ic_star);
            star4.setImageResource(ic_star_empty);
            star5.setImageResource(ic_star_empty);
            listener.onRatingChanged("3");
        } else if (id == R.id.iviStar4) {
            star1.setImageResource(ic_star);
            star2.setImageResource(ic_star);
            star3.setImageResource(ic_star);
            star4.setImageResource(ic_star);
            star5.setImageResource(ic_star_empty);
            listener.onRatingChanged("4");
        } else if (id == R.id.iviStar5) {
            star1.setImageResource(ic_star);
            star2.setImageResource(ic_star);
            star3.setImageResource(ic_star);
            star4.setImageResource(ic_star);
            star5.setImageResource(ic_star);
            listener.onRatingChanged("5");
        }
    }

    /**
     * Forwards to the presenter, which submits the rating through its API.
     */
    public void rateMovie(String moveId, String rate) {
        rateMoviePresenter.rateMovie(moveId, rate);
    }


    /**
     * The host implements this to receive rating strings from "0" to "5", the can-rate flag, the
     * share URL and the movie title.
     */
    public interface RateMovieListener {
        void onRatingChanged(String rate);

        void onCanRateChanged(boolean canRate);

        void onShare(String url);

        void onTitleChanged(String title);

    }
}
