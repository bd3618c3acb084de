/*
 * Lets the user pick genre filters for the movie list and commits them through a presenter.
 * onCreateView inflates the layout, wires the done button and creates the ListPresenterImpl with
 * this fragment as its FilterView; onResume then asks it to load items. The FilterView methods
 * show or hide the progress bar and rebuild the genre tag adapter, and tag taps come back through
 * onTagSelected to the presenter. On done, the shared MovieFilter.movies list decides whether the
 * activity finishes with RESULT_OK or a toast is shown. The clear menu item resets the presenter
 * and notifies a host implementing ClearListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class FilterFragment extends Fragment implements TagFilterAdapter.OnTagSelectedListener, FilterView {

    LinearLayout genresLayout;
    TagFlowLayout tagFlowLayout;
    TagFilterAdapter tagFilterAdapter;
    Context context;
    Button doneButton;
    ProgressBar progressBar;
    ClearListener clearListener;
    /**
     * Request codes handed to TagFilterAdapter and echoed back in onTagSelected to tell the tag
     * groups apart.
     */
    private static final int REQUEST_AUDIENCES = 0;
    private static final int REQUEST_GENRES = 1;

    private ListPresenter billboardFilterPresenter;
    /**
     * Last list given to setGenres; the done button passes it to the presenter's addItems.
     */
    List<Option> genres;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_filter, container, false);

        genresLayout = (LinearLayout) view.findViewById(R.id.llaGenres);
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.flaGenres);
        progressBar = (ProgressBar) view.findViewById(R.id.filter_progressBar);
        doneButton = (Button) view.findViewById(R.id.btnDone);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Refresh runs before the scan below, so the visibility flags checked are the ones
                // left after the refresh.
                billboardFilterPresenter.refresh();
                boolean showMovies = false;
                // Stops at the first visible movie; one visible movie is enough to accept the
                // filter.
                for (int i = 0; i < MovieFilter.movies.size(); i++) {
                    Movie movie = MovieFilter.movies.get(i);
                    if (movie.isVisible()) {
                        showMovies = true;
                        break;
                    }
                }

                if (showMovies) {
                    // The selection is committed and its count copied into the shared
                    // MovieFilter.filterCount before the activity closes, so the caller sees both
                    // once RESULT_OK arrives.
                    billboardFilterPresenter.addItems(genres);
                    MovieFilter.filterCount = billboardFilterPresenter.getCount();

                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    // Nothing matched: the screen stays open with the spinner hidden so the user
                    // can change the selection.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_filter_no_movies),
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Created after the click listener is set, but clicks can only arrive once the view is
        // shown, so the listener always sees a presenter.
        billboardFilterPresenter = new ListPresenterImpl(getActivity(), this,
            ServiceLocator.provideMovieRepository(getContext()));
        return view;
    }

    @Override public void onResume() {
        super.onResume();

        // onResume follows onCreateView, so the presenter exists here; items are reloaded each
        // time the fragment comes back to the front.
        billboardFilterPresenter.loadItems();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by the activity or other fragments so only the filter menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_filter, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_clear) {

            // Presenter is reset before the host hears about it.
            billboardFilterPresenter.clear();
            if (clearListener != null) {
                clearListener.onClearFilters();
            }
        }

        // The super result is returned even for the clear item, so the event is not reported as
        // handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The clear callback exists only when the host activity implements ClearListener;
        // otherwise clearing just resets the presenter.
        if (context instanceof ClearListener) {

            clearListener = (ClearListener) context;
        }
    }

    @Override public void setGenres(List<Option> genres) {
        // An empty list hides the whole genres section; the adapter below is still rebuilt with
        // the empty list.
        if (genres.size() <= 0) {

            genresLayout.setVisibility(View.GONE);
        } else {

            genresLayout.setVisibility(View.VISIBLE);
        }

        this.genres = genres;
        // A fresh adapter on every call, tagged with REQUEST_GENRES and this fragment as listener,
        // so every tap on these tags reaches onTagSelected with code 1.
        tagFilterAdapter = new TagFilterAdapter(getContext(), this.genres, REQUEST_GENRES, this);
        tagFlowLayout.setAdapter(tagFilterAdapter);
    }

    @Override public void setLoading(Boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override public void onTagSelected(int requestCode, Option option) {
        // Code 0 adds the option to the presenter and code 1 removes it; any other code is
        // ignored.
        if (requestCode == REQUEST_AUDIENCES) {

            billboardFilterPresenter.addItem(option);
        } else if (requestCode == REQUEST_GENRES) {

            billboardFilterPresenter.removeItem(option);
        }
    }

    /**
     * Implemented by the host activity, which onAttach picks up by an instanceof check.
     */
    public interface ClearListener {

        void onClearFilters();
    }
}
