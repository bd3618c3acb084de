/*
 * Hosts the filter screen for the "go now" showtime list and acts as the GoNowFilterView for
 * GoNowFilterPresenterImpl, which it builds in onCreateView and asks to redraw on every onResume.
 * Taps on the sort rows, chain rows and genre tags are passed to the presenter, which stores the
 * choice in the shared GoNow repository and calls back the show*Checked methods to move the radio
 * images. Genre choices are only saved when Done or the toolbar Home button calls applyFilters.
 * Clearing and failures are reported to a hosting Activity that implements FilterListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import lat.fandango.framework.app.common.util.GPSTracker;

public class GoNowFilterFragment extends Fragment implements View.OnClickListener, TagFilterAdapter.OnTagSelectedListener, GoNowFilterView {
    private static final int REQUEST_AUDIENCES = 0;
    private static final int REQUEST_GENRES = 1;
    /**
     * Callback for the host Activity, picked up in onAttach only when the context implements it;
     * both calls are skipped when it does not.
     */
    public interface FilterListener {
        public void onFiltersCleared();
        public void onFiltersFailed();
    }


    /**
     * Stays null if the attached context is not a FilterListener, so every use is null-checked.
     */
    FilterListener listener;
    Context context;

    LinearLayout sortsLayout, genresLayout, chainsLayout;
    TagFlowLayout genresFlowLayout;
    RelativeLayout distanceRow, affiliateRow, allRow, timeRow;
    ImageView distanceCheck, timeCheck, affiliateCheck, allCheck;
    Button doneButton;

    List<Option> audiences;
    /**
     * The list last passed to showGenres; applyFilters hands this same list back to the presenter
     * for saving.
     */
    List<Option> genres;

    TagFilterAdapter genreAdapter;
    private GoNowFilterPresenter mGoNowFilterPresenter;

    public GoNowFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the clear item shows in the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        sortsLayout = (LinearLayout) view.findViewById(R.id.llaSorts);
        sortsLayout.setVisibility(View.VISIBLE);
        chainsLayout = (LinearLayout) view.findViewById(R.id.llaChains);
        chainsLayout.setVisibility(View.VISIBLE);
        genresLayout = (LinearLayout) view.findViewById(R.id.llaGenres);
        distanceRow = (RelativeLayout) view.findViewById(R.id.rlaDistance);
        affiliateRow = (RelativeLayout) view.findViewById(R.id.rlaAffiliate);
        allRow = (RelativeLayout) view.findViewById(R.id.rlaAll);
        timeRow = (RelativeLayout) view.findViewById(R.id.rlaTime);
        distanceCheck = (ImageView) view.findViewById(R.id.iviCheckDistance);
        timeCheck = (ImageView) view.findViewById(R.id.iviCheckTime);
        affiliateCheck = (ImageView) view.findViewById(R.id.iviCheckAffiliate);
        allCheck = (ImageView) view.findViewById(R.id.iviCheckAll);
        genresFlowLayout = (TagFlowLayout) view.findViewById(R.id.flaGenres);
        doneButton = (Button) view.findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this);

        distanceRow.setOnClickListener(this);
        timeRow.setOnClickListener(this);
        affiliateRow.setOnClickListener(this);
        allRow.setOnClickListener(this);

        // The presenter is rebuilt on every view creation and keeps a reference to this fragment
        // as its view, so it must exist before onResume calls refresh.
        mGoNowFilterPresenter = new GoNowFilterPresenterImpl(getActivity(), ServiceLocator.provideGoNowRepository(getActivity()), this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by the host or other fragments so only this screen's filter menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing restores the repository filter and refreshes the rows through the presenter
        // before the host is told.
        if (item.getItemId() == R.id.menu_clear) {
            mGoNowFilterPresenter.clearFilters();
            if (listener != null) {
                listener.onFiltersCleared();
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Genre selections are saved before leaving, so pressing Home keeps them just like
            // Done does.
            applyFilters();
            NavUtils.navigateUpFromSameTask(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored filter each time the screen comes back, which resets the row checks
        // and rebuilds the genre tags.
        mGoNowFilterPresenter.refresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof FilterListener) {
            listener = (FilterListener) context;
        }
    }

    @Override
    public void onSortsHidden() {
    }

    @Override
    public void onChainsHidden() {
    }

    @Override
    public void showGenres(List<Option> genres) {
        this.genres = genres;
        // An empty list hides the whole genre section instead of showing an empty tag area.
        if(genres.size() >0) {
            genresLayout.setVisibility(View.VISIBLE);
            // The 1 is the source code that onTagSelected receives back, routing taps on these
            // tags to selectGenre.
            genreAdapter = new TagFilterAdapter(getContext(), this.genres, 1, this);
            genresFlowLayout.setAdapter(genreAdapter);
        }else{
            genresLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDistanceChecked() {
        // Distance and time act as one radio pair, so selecting one always shows the other as
        // disabled.
        distanceCheck.setImageResource(R.drawable.ic_radiobutton);
        timeCheck.setImageResource(R.drawable.ic_radiobutton_disable);
    }

    @Override
    public void showTimeChecked(){
        distanceCheck.setImageResource(R.drawable.ic_radiobutton_disable);
        timeCheck.setImageResource(R.drawable.ic_radiobutton);
    }
    @Override
    public void showAffiliateChecked() {
        // Affiliate and all chains form a second radio pair, handled the same way as distance and
        // time.
        allCheck.setImageResource(R.drawable.ic_radiobutton_disable);
        affiliateCheck.setImageResource(R.drawable.ic_radiobutton);
    }

    @Override
    public void showAllChecked() {
        allCheck.setImageResource(R.drawable.ic_radiobutton);
        affiliateCheck.setImageResource(R.drawable.ic_radiobutton_disable);
    }

    @Override
    public void showError(String error) {
        // The error text is not displayed here; only the host is told that filtering failed.
        if (listener != null) {
            listener.onFiltersFailed();
        }
    }

    @Override
    public void closeScreen() {
        getActivity().finish();
    }

    @Override
    public Location getLastLocation(){
        // Asks GPSTracker for a fix each time; returns null when location cannot be read, which
        // the presenter treats as location being unavailable.
        GPSTracker gps = new GPSTracker(getActivity(), null);
        if(gps.canGetLocation() && gps.getLocation() != null){
            Location location = gps.getLocation();
            gps.stopUsingGPS();
            return location;
        }
        return null;
    }

    @Override
    public void onTagSelected(int selectedFrom, Option option) {
        // 0 comes from an audience tag adapter and 1 from the genre adapter built in showGenres;
        // any other value is ignored.
        if (selectedFrom == 0) {
            mGoNowFilterPresenter.selectAudience(option);
        } else if (selectedFrom == 1) {
            mGoNowFilterPresenter.selectGenre(option);
        }
    }
    public void applyFilters() {
        mGoNowFilterPresenter.setGenres(genres);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rlaDistance) {
            mGoNowFilterPresenter.selectDistance();
        } else if (id == R.id.rlaTime) {
            mGoNowFilterPresenter.selectTime();
        } else if (id == R.id.rlaAffiliate) {
            // 3: only affiliate chains
            mGoNowFilterPresenter.selectSort(3);
        } else if (id == R.id.rlaAll) {
            // 2: all chains
            mGoNowFilterPresenter.selectSort(2);
        } else if (id == R.id.btnDone) {
            // Saves genres, marks the result as OK for the Activity that opened this screen, then
            // finishes that Activity.
            applyFilters();
            getActivity().setResult(Activity.RESULT_OK);
            closeScreen();
        }
    }
}
