/*
 * Shows one person's name, birth date, headshot, biography and filmography row, with a footer ad.
 * The person id comes from the fragment arguments. MovieInfoPresenterImpl loads it and calls back
 * showPersonDetails or showMessage through PersonView. A tap on a filmography movie is passed to
 * the host as the movie's id and name.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lat.fandango.framework.app.common.view.component.ads.FandangoAdView;
import lat.fandango.framework.app.common.view.layout.FandangoHomeLayout;
import lat.fandango.framework.app.common.view.ui.FandangoExpandableTextView;

public class PersonDetailsFragment extends Fragment implements MovieAdapter3.MovieListener, PersonView {

    public static final String PERSON_ID = "personId";

    /**
     * Stays empty until onCreate reads the argument.
     */
    String personId = "";
    private MovieAdapter3 filmographyAdapter;
    private MovieInfoPresenter personPresenter;
    private FandangoExpandableTextView tviBiography;
    private RelativeLayout llaPerson;
    private ImageView personCircleImageView;
    private TextView nameTextView;
    private TextView birthdayTextView;
    private OnPersonInteractionListener mListener;
    private TextView tviMessage;
    private FandangoHomeLayout filmographyFandangoHomeLayout;
    FandangoAdView footerAdView;

    public PersonDetailsFragment() {
        // Required empty public constructor
    }

    public static PersonDetailsFragment newInstance(String personId) {
        PersonDetailsFragment fragment = new PersonDetailsFragment();
        Bundle args = new Bundle();
        args.putString(PERSON_ID, personId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no null check here, so the fragment must be created through newInstance to have
        // arguments.
        personId = getArguments().getString(PERSON_ID);
        ArrayList<Movie> movies = new ArrayList<>();
        // The filmography adapter starts empty and is filled by showPersonDetails.
        filmographyAdapter = new MovieAdapter3(getActivity(), movies, this);
        SocialApi repository = ServiceLocator.provideMovieRepository(getActivity());
        personPresenter = new MovieInfoPresenterImpl(getActivity(), this, repository);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        tviBiography = (FandangoExpandableTextView) view.findViewById(R.id.tviBiography);
        llaPerson = (RelativeLayout) view.findViewById(R.id.llaPerson);
        personCircleImageView = (ImageView) view.findViewById(R.id.personCircleImageView);
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        birthdayTextView = (TextView) view.findViewById(R.id.birthdayTextView);
        tviMessage = (TextView) view.findViewById(R.id.tviMessage);
        filmographyFandangoHomeLayout = (FandangoHomeLayout) view.findViewById(R.id.filmographyFandangoHomeLayout);
        filmographyFandangoHomeLayout.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false), filmographyAdapter);
        filmographyFandangoHomeLayout.setSeeAllVisible(false);
        // The load starts once every view that the callbacks write to is assigned; footerAdView is
        // not used by those callbacks.
        personPresenter.loadMovieInfo(personId);

        footerAdView = (FandangoAdView) view.findViewById(R.id.footerAds);
        footerAdView.setData("/YOUR_NETWORK_CODE/app_moviedetail_incontent", false);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnPersonInteractionListener; otherwise attaching throws a
        // RuntimeException.
        if (context instanceof OnPersonInteractionListener) {
            mListener = (OnPersonInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void showPersonDetails(Person2 person) {
        // Results that arrive without a context, for example after detach, are ignored.
        if (getContext() != null) {
            // The host is told about the person before the views are filled.
            mListener.onPersonLoaded(person);
            nameTextView.setText(person.getName());
            birthdayTextView.setText(person.getBirthDate());
            // The headshot URL is sized to the header height in pixels, rounded; for example 120.6
            // becomes 121.
            String headShotUrl = AppUtils.buildImageUrlHeight(person.getHeadShotUrl(), Math.round(getContext().getResources().getDimension(R.dimen.person_header_height)));
            ImageLoader.loadImage(personCircleImageView, getContext(), headShotUrl, R.drawable.ic_placeholder_avatar_circle);

            // The HTML is reduced to plain text by toString. A null biography hides the view,
            // while an empty string still shows it.
            if (person.getBiographyHtml() != null) {
                tviBiography.setText(Html.fromHtml(person.getBiographyHtml()).toString());
                tviBiography.setVisibility(View.VISIBLE);
            } else {
                tviBiography.setVisibility(View.GONE);
            }
            filmographyAdapter.setMovies(person.getMovies());
        }
    }

    @Override
    public void showMessage(String message) {
        // Null hides a visible message and brings back the person layout; any other text replaces
        // the layout with the message.
        if (message == null) {
            if (tviMessage.getVisibility() == View.VISIBLE) {
                llaPerson.setVisibility(View.VISIBLE);
                tviMessage.setVisibility(View.GONE);
                tviMessage.setAnimation(AppUtils.slideDownAnimation());
            }
        } else {
            llaPerson.setVisibility(View.GONE);
            tviMessage.setVisibility(View.VISIBLE);
            tviMessage.setText(message);
            tviMessage.setAnimation(AppUtils.slideUpAnimation());
        }
    }

    @Override
    public void onMovieClicked(Movie movie, boolean play) {
        // Only the movie's id and name go to the host; the play flag is ignored.
        mListener.onMovieSelected(movie.getId(), movie.getName());
    }

    @Override
    public void onShowMoreClicked2() {
    }

    public interface OnPersonInteractionListener {
        void onPersonLoaded(Person2 person);
        void onMovieSelected(String movieId, String name);
    }
}
