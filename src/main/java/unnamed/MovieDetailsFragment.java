/*
 * Shows one movie's synopsis, original title, cast row and media row, with an ad container under
 * each row. The movie id arrives as a fragment argument. onCreate builds both adapters and a
 * DetailsPresenterImpl that holds this fragment as its view. onCreateView binds the views, hides
 * both rows and their ads, hands the presenter to the host, and finally asks the presenter to load
 * the movie. The presenter answers through the MovieDetailView methods: showMovieDetails reveals
 * only the rows that have content, and the rest forward to the host's OnMovieDetailsListener,
 * which must be attached first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lat.fandango.framework.app.common.view.layout.FandangoHomeLayout;
import lat.fandango.framework.app.common.view.ui.FandangoExpandableTextView;

public class MovieDetailsFragment extends Fragment implements MovieDetailView,
        MovieCastAdapter.CastListener, MovieMediaAdapter.MediaListener {

    /**
     * Bundle key under which newInstance stores the movie id and onCreate reads it back.
     */
    private static final String ARG_MOVIE_ID = "movieId";

    private String mMovieId;

    private OnMovieDetailsListener mListener;

    private TextView tviMessage;
    private TextView tviTitleMovie;
    private FandangoExpandableTextView synopsisTextView;
    private LinearLayout castBannerAds;
    private LinearLayout movieMediaBannerAds;
    private MovieCastAdapter movieCastAdapter;
    private MovieMediaAdapter movieMediaAdapter;
    private DetailsPresenter movieDetailPresenter;
    private LinearLayout llaMovieDetail;
    private FandangoHomeLayout movieMediaFandangoHomeLayout;
    private FandangoHomeLayout castFandangoHomeLayout;

    public MovieDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The id goes into the arguments Bundle rather than a field, so the framework restores it when
     * it recreates the fragment.
     */
    public static MovieDetailsFragment newInstance(String movieId) {
        MovieDetailsFragment fragment = new MovieDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOVIE_ID, movieId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mMovieId stays null, and that null is what loadMovie later receives.
        if (getArguments() != null) {
            mMovieId = getArguments().getString(ARG_MOVIE_ID);
        }
        SocialApi repository = ServiceLocator.provideMovieRepository(getActivity());
        movieCastAdapter = new MovieCastAdapter(this);
        movieMediaAdapter = new MovieMediaAdapter(this);
        // Both adapters call back into this fragment, and so does the presenter, through
        // MovieDetailView.
        movieDetailPresenter = new DetailsPresenterImpl(getActivity(), this, repository);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_movie_details, container, false);

        llaMovieDetail = (LinearLayout) view.findViewById(R.id.llaMovieDetail);
        tviMessage = (TextView) view.findViewById(R.id.tviMessage);
        tviTitleMovie = (TextView) view.findViewById(R.id.tviTitleMovie);
        synopsisTextView = (FandangoExpandableTextView) view.findViewById(R.id.synopsisTextView);
        castBannerAds = (LinearLayout) view.findViewById(R.id.castBannerAds);
        movieMediaBannerAds = (LinearLayout) view.findViewById(R.id.movieMediaBannerAds);
        movieMediaFandangoHomeLayout = (FandangoHomeLayout) view.findViewById(R.id.movieMediaFandangoHomeLayout);
        // Both ad containers start hidden; showMovieDetails makes each visible only together with
        // its row.
        movieMediaBannerAds.setVisibility(View.GONE);
        castBannerAds.setVisibility(View.GONE);

        // mListener is set in onAttach, which runs before onCreateView and throws if the host is
        // not a listener, so it is non-null here. The host receives the presenter before
        // onViewReady and before any load starts.
        mListener.onPresenterReady(movieDetailPresenter);
        mListener.onViewReady();

        castFandangoHomeLayout = (FandangoHomeLayout) view.findViewById(R.id.castFandangoHomeLayout);
        castFandangoHomeLayout.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false), movieCastAdapter);
        castFandangoHomeLayout.setSeeAllVisible(false);
        castFandangoHomeLayout.setVisibility(View.GONE);
        // Each container is emptied and then given one ad from the factory: the media container
        // the detail banner, the cast container the footer ad.
        if (getContext() != null) {
            movieMediaBannerAds.removeAllViews();
            castBannerAds.removeAllViews();
            movieMediaBannerAds.addView(AdProviderFactory.Factory.create(getContext()).createMovieDetailBannerAd());
            castBannerAds.addView(AdProviderFactory.Factory.create(getContext()).createMovieDetailFooterAd());
        }

        movieMediaFandangoHomeLayout.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false), movieMediaAdapter);
        movieMediaFandangoHomeLayout.setSeeAllVisible(false);
        movieMediaFandangoHomeLayout.setVisibility(View.GONE);
        // The load starts only after every view field is assigned, because showMovieDetails and
        // showMessage write to them.
        movieDetailPresenter.loadMovie(mMovieId);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnMovieDetailsListener; otherwise attaching fails at
        // once with a RuntimeException.
        if (context instanceof OnMovieDetailsListener) {
            mListener = (OnMovieDetailsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMovieDetailsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // showMovieDetails, showError, hideLoading and onPlayTrailer check for this null before
        // forwarding.
        mListener = null;
    }

    /**
     * Implemented by the host activity; the fragment forwards each user action and presenter event
     * to it.
     */
    public interface OnMovieDetailsListener {
        void onViewReady();
        void onPresenterReady(DetailsPresenter presenter);
        void onCastClick(String castId, String name);
        void onMovieDetailsLoaded(Movie movie);
        void onPlayTrailer();
        void onShowError(String error);
        void onShowLoading();
        void onHideLoading();
        void onOpenReview(String url);
        void onGalleryClick(int position, String item);
        void onShowtimeSelected(Trailer trailer);
        void onOpenTickets(String url);
    }

    @Override
    public void onCastClick(String id, String name) {
        mListener.onCastClick(id, name);
    }

    @Override
    public void showMovieDetails(Movie movie) {
        // The synopsis is always set. The title is changed and shown only for a non-empty original
        // name; otherwise it keeps its previous text and visibility.
        String nameOriginal = movie.getNameOriginal();
        synopsisTextView.setText(movie.getSynopsis());
        if (nameOriginal != null && !nameOriginal.isEmpty()) {
            tviTitleMovie.setText(nameOriginal);
            tviTitleMovie.setVisibility(View.VISIBLE);
        }

        // The cast row and its ad appear only when at least one person is present; a null or empty
        // list leaves both hidden.
        if (movie.getPeopleSortedByRole() != null && movie.getPeopleSortedByRole().size() > 0) {
            movieCastAdapter.setCast(movie.getPeopleSortedByRole());
            castFandangoHomeLayout.setVisibility(View.VISIBLE);
            castBannerAds.setVisibility(View.VISIBLE);
        }
        if (movie.getMediaItems() != null) {
            // Trailers are only shown when their provider is supported
            List<MediaItem> mediaItems = new ArrayList<>();
            // Each trailer is wrapped in a Trailer only to ask isJwPlayerOrYouTube. The list given
            // to the adapter holds the original MediaItem objects, and every non-trailer item is
            // kept.
            for (MediaItem mediaItem : movie.getMediaItems()) {
                if (mediaItem.isTrailer()) {
                    Trailer trailer = new Trailer(mediaItem.getUrl(), mediaItem.getUrlImage(),
                            mediaItem.getProvider());
                    if (trailer.isJwPlayerOrYouTube()) {
                        mediaItems.add(mediaItem);
                    }
                } else {
                    mediaItems.add(mediaItem);
                }
            }

            // For example, two trailers from unsupported providers and nothing else give an empty
            // list, so the media row and its ad stay hidden.
            if (mediaItems.size() > 0) {
                movieMediaAdapter.setMedia(mediaItems, movie);
                movieMediaFandangoHomeLayout.setVisibility(View.VISIBLE);
                movieMediaBannerAds.setVisibility(View.VISIBLE);
            }
        }

        // Passing null hides any earlier message and shows the detail layout again.
        showMessage(null);
        if (mListener != null) {
            mListener.onMovieDetailsLoaded(movie);
        }
    }

    @Override
    public void showMessage(String message) {
        // Null clears the message, but only when it is visible, so the slide-down animation does
        // not run needlessly. Any other text hides the whole detail layout and shows the message
        // instead.
        if (message == null) {
            if (tviMessage.getVisibility() == View.VISIBLE) {
                llaMovieDetail.setVisibility(View.VISIBLE);
                tviMessage.setVisibility(View.GONE);
                tviMessage.setAnimation(AppUtils.slideDownAnimation());
            }
        } else {
            llaMovieDetail.setVisibility(View.GONE);
            tviMessage.setVisibility(View.VISIBLE);
            tviMessage.setText(message);
            tviMessage.setAnimation(AppUtils.slideUpAnimation());
        }
    }

    @Override
    public void showError(String error) {
        if (mListener != null) {
            mListener.onShowError(error);
        }
    }

    @Override
    public void showLoading() {
        mListener.onShowLoading();
    }

    @Override
    public void hideLoading() {
        if (mListener != null) {
            mListener.onHideLoading();
        }
    }

    @Override
    public void onPlayTrailer() {
        if(mListener != null) {
            mListener.onPlayTrailer();
        }
    }

    @Override
    public void openReview(String url) {
        mListener.onOpenReview(url);
    }

    @Override
    public void onGalleryClick(int position, String url) {
        mListener.onGalleryClick(position, url);
    }

    @Override
    public void showShowtime(Trailer trailer) {
        mListener.onShowtimeSelected(trailer);
    }

    @Override
    public void openTickets(String url) {
        mListener.onOpenTickets(url);
    }

    /**
     * A trailer tap in the media adapter goes to the presenter, not to the host.
     */
    @Override
    public void onTrailerClick(Movie movie, Trailer trailer, Trailer internalVideo, String movieId) {
        movieDetailPresenter.loadDetails(movie, trailer, internalVideo, movieId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both layouts exist only after onCreateView has run; their adapters are cleared when the
        // fragment is destroyed.
        castFandangoHomeLayout.clearBodyAdapter();
        movieMediaFandangoHomeLayout.clearBodyAdapter();
    }
}
