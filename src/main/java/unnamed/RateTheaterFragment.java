/*
 * Screen where a user scores one theater in four fixed categories and sends the result.
 * newInstance stores the theater id and name as arguments, which onCreate reads back. onCreateView
 * builds the views, the presenter and the adapter, and onResume asks the presenter to load
 * ratings, which come back through showRatings. Taps in the list arrive at onRateSelected, which
 * fills userRating once all four categories have a score. The button then submits those values and
 * informs the host.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RateTheaterFragment extends Fragment implements
        RateTheaterAdapter.RateListener, RatingResultView {

    public static final String ARG_ID = "id";
    public static final String ARG_THEATER_NAME = "theaterName";
    String theaterId;
    String theaterName;
    List<TheaterRating> ratings;
    RateTheaterAdapter adapter;
    Context context;
    /**
     * Set in onAttach only when the host context implements RateTheaterListener; otherwise it
     * stays null.
     */
    RateTheaterListener listener;
    private RateTheaterPresenter mRateTheaterPresenter;
    TextView usersRatingView;
    TextView totalRatingView;
    TextView theaterNameView;
    RecyclerView ratingsList;
    Button ratingButton;

    /**
     * Holds the user's pending scores as strings. It is reset to null on each load and rebuilt on
     * every tap, and its fields are filled only once all categories have a score.
     */
    RatingSummary userRating;

    public static RateTheaterFragment newInstance(String theaterId, String theaterName) {
        RateTheaterFragment fragment = new RateTheaterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ID, theaterId);
        bundle.putString(ARG_THEATER_NAME, theaterName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theaterId = getArguments().getString(ARG_ID);
        theaterName = getArguments().getString(ARG_THEATER_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rate_theater, container, false);
        usersRatingView = view.findViewById(R.id.tviUsersRating);
        totalRatingView = view.findViewById(R.id.tviTotalRating);
        theaterNameView = view.findViewById(R.id.theaterNameTextView);
        ratingButton = view.findViewById(R.id.btnRatingTheater);

        // onResume uses this presenter, and onResume runs after onCreateView in the fragment
        // lifecycle.
        mRateTheaterPresenter = new RateTheaterPresenterImpl(getActivity(), this,
                ServiceLocator.provideTheaterRepository(getActivity()));

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field must be non-null, which onRateSelected ensures only after all four
                // categories are scored; before that, a tap on the button does nothing.
                if ((userRating != null) && (userRating.getPercent() != null)
                        && (userRating.getLastValue() != null) && (userRating.getCount() != null)
                        && (userRating.getItemId() != null) && (userRating.getAverage() != null)) {
                    // The stored strings, such as "4.0", are parsed back into doubles in the order
                    // percent, lastValue, count, itemId, average.
                    mRateTheaterPresenter.submitRating(theaterId, Double.parseDouble(userRating.getPercent()),
                            Double.parseDouble(userRating.getLastValue()), Double.parseDouble(userRating.getCount()),
                            Double.parseDouble(userRating.getItemId()), Double.parseDouble(userRating.getAverage()));

                    // Called right after the submit request, without waiting for the presenter's
                    // result.
                    listener.onRatingSaved(userRating.getAverage());
                }
            }
        });

        ratings = new ArrayList<>();

        // The fragment and the adapter share this list, so changes from either side act on the
        // same items.
        adapter = new RateTheaterAdapter(ratings, this, context);
        ratingsList = (RecyclerView) view.findViewById(R.id.rviRatingTheater);
        ratingsList.setAdapter(adapter);
        ratingsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter's string lookups; onAttach runs before onCreateView, so it is set
        // by the time the adapter is built.
        this.context = context;

        if (context instanceof RateTheaterListener) {
            listener = (RateTheaterListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mRateTheaterPresenter.loadRatings(theaterId);
    }

    @Override
    public void showRatings(RatingSummary summary, RatingSummary userSummary) {
        theaterNameView.setText(theaterName);
        // A missing overall average is shown as "0.0".
        usersRatingView.setText(summary.getAverage() != null ? summary.getAverage() : "0.0");
        ratings.clear();
        userRating = null;
        // The user's four category scores arrive in the summary's percent, lastValue, count and
        // itemId fields, which map in that order to staff, cleaning, quality and prices, and
        // facilities.
        String percent = userSummary.getPercent();
        String lastValue = userSummary.getLastValue();
        String count = userSummary.getCount();
        String itemId = userSummary.getItemId();
        String average = userSummary.getAverage();

        // A missing user average means no earlier rating, so every value becomes "0" and each row
        // shows as unrated.
        if (average == null) {
            average = percent = lastValue = count = itemId = "0";
        }
        ratings.add(new TheaterRating(getActivity().getResources().getString(R.string.txt_staff), Double.parseDouble(percent)));
        ratings.add(new TheaterRating(getActivity().getResources().getString(R.string.txt_cleaning), Double.parseDouble(lastValue)));
        ratings.add(new TheaterRating(getActivity().getResources().getString(R.string.txt_quality_prices), Double.parseDouble(count)));
        ratings.add(new TheaterRating(getActivity().getResources().getString(R.string.txt_facilities), Double.parseDouble(itemId)));

        // With user scores 4, 3, 5 and 2 and an average of "3.5", the rows show those scores and
        // the total shows 3.5 formatted to one decimal.
        totalRatingView.setText(AppUtils.formatOneDecimal(Double.parseDouble(average)));
        adapter.updateRatings(ratings);
    }

    @Override
    public void onRateSelected(TheaterRating rating, int position) {
        userRating = new RatingSummary();

        // The adapter has already changed this item in place, so this normally stores the same
        // object again.
        ratings.set(position, rating);
        // The average is only computed once every category has a rating.
        boolean isValid = true;
        for (int i = 0; i < ratings.size(); i++) {
            if (ratings.get(i).getRating() == 0) {
                isValid = false;
            }
        }
        if (isValid) {
            double average = 0.0;
            for (int i = 0; i < ratings.size(); i++) {
                average += ratings.get(i).getRating();
            }
            // For scores 4, 3, 5 and 2, the sum is 14 and the total is 14 / 4 = 3.5.
            double total = average / ratings.size();
            String text = AppUtils.formatOneDecimal(total);
            totalRatingView.setText(text);

            // Scores go back into the same fields they were read from in showRatings, as strings
            // such as "4.0".
            userRating.setPercent(String.valueOf(ratings.get(0).getRating()));
            userRating.setLastValue(String.valueOf(ratings.get(1).getRating()));
            userRating.setCount(String.valueOf(ratings.get(2).getRating()));
            userRating.setItemId(String.valueOf(ratings.get(3).getRating()));
            userRating.setAverage(text);
        }
    }

    @Override
    public void showText(TextView textView, String text) {
        // Puts the adapter's label for the tapped score on that row's label view.
        textView.setText(text);
    }

    public interface RateTheaterListener {

        void onRatingChanged(String userRating);

        void onRatingSaved(String message);
    }

}
