/*
 * Runs a city picker screen: a search field, a list of suggested matches, a list of frequent
 * cities and a button that asks for the current location. onCreateView binds the views and builds
 * a CityPresenterImpl. Typing, clicks and row taps go to that presenter, and results come back
 * through the CityView methods, which switch between the two list sections. Outcomes that leave
 * the screen, such as a chosen city or a location problem, go to the host activity through the
 * Listener captured in onAttach.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class CityFragment extends Fragment implements TextWatcher, View.OnClickListener,
        CityView, CityResultsAdapter.CityClickListener {

    // region Variables
    EditText cityEditText;

    /**
     * Each view callback that passes its null guard leaves exactly one of this section and
     * suggestedCitiesLayout visible.
     */
    LinearLayout frequentlyCitiesLayout;
    LinearLayout suggestedCitiesLayout;
    ProgressBar progressBar;
    Button useLocationButton;
    RecyclerView frequentlyCitiesRecyclerView;
    RecyclerView suggestedCitiesRecyclerView;
    CityResultsAdapter suggestedAdapter;
    CityResultsAdapter frequentlyAdapter;
    TextView frequentlyTextView;

    /**
     * Set in onAttach and cleared in onDetach. Every method that forwards to it checks for null,
     * so results that arrive after detach are dropped.
     */
    private Listener mListener;
    /**
     * Built in onCreateView. The text, click and row callbacks use it without a null check, so
     * they assume the view has been created.
     */
    private CityPresenter actionListener;


    // endregion

    public CityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_city, container, false);
        cityEditText = view.findViewById(R.id.cityEditText);
        // Every edit, deletions included, reaches onTextChanged and triggers a search.
        cityEditText.addTextChangedListener(this);
        frequentlyCitiesLayout = view.findViewById(R.id.frequentlyCitiesLayout);
        suggestedCitiesLayout = view.findViewById(R.id.suggestedCitiesLayout);
        progressBar = view.findViewById(R.id.progressBar);
        useLocationButton = view.findViewById(R.id.useLocationButton);
        useLocationButton.setOnClickListener(this);
        frequentlyCitiesRecyclerView = view.findViewById(R.id.frequentlyCitiesRecyclerView);
        suggestedCitiesRecyclerView = view.findViewById(R.id.suggestedCitiesRecyclerView);
        suggestedAdapter = new CityResultsAdapter(this);
        suggestedCitiesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        suggestedCitiesRecyclerView.setAdapter(suggestedAdapter);

        frequentlyTextView = view.findViewById(R.id.frequentlyTextView);
        frequentlyAdapter = new CityResultsAdapter(this);
        // With reverseLayout true, item 0 is drawn at the bottom and the last city in the list
        // appears at the top.
        frequentlyCitiesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
        frequentlyCitiesRecyclerView.setAdapter(frequentlyAdapter);
        // Init the presenter
        actionListener = new CityPresenterImpl(getActivity(), this, ServiceLocator.provideLocationRepository(getActivity()));
        // Frequent cities are requested as soon as the presenter exists, so they can show before
        // any typing.
        actionListener.loadFrequentCities();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement Listener fails with a RuntimeException when the
        // fragment attaches.
        if (context instanceof Listener) {
            mListener = (Listener) context;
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty implementation
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is sent each time; the presenter decides whether it is long
        // enough to search.
        if (s != null) {
            actionListener.searchCities(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showSearchError(String errorMessage) {
    }

    @Override
    public void hideSuggestedCities() {
        // These guards skip updates that arrive before onCreateView has bound the views.
        if (suggestedCitiesLayout == null|| frequentlyCitiesLayout == null) return;
        suggestedCitiesLayout.setVisibility(View.GONE);
        frequentlyCitiesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuggestedCities(List<City> result) {
        if (frequentlyCitiesLayout == null|| suggestedCitiesLayout == null || suggestedAdapter == null) return;
        frequentlyCitiesLayout.setVisibility(View.GONE);
        suggestedCitiesLayout.setVisibility(View.VISIBLE);
        suggestedAdapter.setCities(result);
    }

    @Override
    public void showFrequentCities(List<City> result) {
        if (frequentlyCitiesLayout == null|| suggestedCitiesLayout == null || frequentlyAdapter == null) return;
        frequentlyCitiesLayout.setVisibility(View.VISIBLE);
        suggestedCitiesLayout.setVisibility(View.GONE);
        // The header is shown only when there is at least one city. result must be non-null here,
        // since size() is called on it.
        if(result.size() > 0) frequentlyTextView.setVisibility(View.VISIBLE);
        else frequentlyTextView.setVisibility(View.GONE);
        frequentlyAdapter.setCities(result);
    }

    @Override
    public void showProgress(boolean show) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so nearby views do not
        // shift.
        if (show) progressBar.setVisibility(View.VISIBLE);
        else progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void requestLocationPermission() {
        // The activity form of requestPermissions is used, so the result for both location
        // permissions goes to the host activity's callback with request code 0, not to this
        // fragment.
        ActivityCompat.requestPermissions(
                getActivity(),
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                0);
    }

    @Override
    public void onLocationUnavailable() {
        if (mListener != null) mListener.onLocationUnavailable();
    }

    @Override
    public void onGpsDisabled() {
        if (mListener != null) mListener.onGpsDisabled();
    }

    @Override
    public void onPermissionDenied() {
        if (mListener != null) mListener.onPermissionDenied();
    }

    @Override
    public void onCitySelected(@NonNull City city) {
        if (mListener != null) mListener.onCitySelected(city);
    }

    @Override
    public void showError(String errorMessage) {
        if (mListener == null) return;
        mListener.onError(errorMessage);
    }

    @Override
    public void onCityClick(City city) {
        // Null rows are ignored. A city goes to the presenter, which reports the outcome back
        // through the CityView callbacks.
        if (city != null)
            actionListener.selectCity(city);
    }

    @Override
    public void onClick(View view) {
        // The id check limits location requests to the use-location button.
        if (view.getId() == R.id.useLocationButton) {
            actionListener.requestCurrentCity();
        }
    }

    /**
     * Callbacks the host activity must implement to receive results that leave the city screen.
     */
    public interface Listener {
        void onCitySelected(City city);

        void onError(String message);

        void onLocationUnavailable();

        void onGpsDisabled();

        void onPermissionDenied();
    }
}
