/*
 * Hosts the news list screen and acts as the view for NewsPresenter. onAttach keeps the host
 * Context, which must implement NewsFragmentListener, and onCreate uses it to build the presenter
 * and an adapter over an empty News. The layout wires up the RecyclerView, a search bar whose taps
 * go to the host, and a pull-to-refresh that reloads after a delay. onResume asks the presenter
 * for news, which may come from the cache, and presenter callbacks update the spinner, the list or
 * a sliding error banner. Story taps go to the host's openNews.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import lat.fandango.framework.app.common.view.ui.FandangoSearchView;

public class NewsFragment extends Fragment implements NewsView, NewsAdapter2.NewsClickListener, FandangoSearchView.SearchListener
{
    private Context mContext;
    private NewsFragmentListener mListener;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView newsRecycler;

    TextView messageText;

    private FandangoSearchView fsvSearch;

    private NewsActionListener newsActionListener;

    NewsAdapter2 newsAdapter;

    public interface NewsFragmentListener
    {
        void openNews(String id, String newsUrl);
        void onSearch();
    }

    public String getTabTitle(Context context)
    {
        return context.getString(R.string.track_tab_news);
    }

    public static NewsFragment newInstance()
    {
        NewsFragment fragment = new NewsFragment();
        return fragment;
    }

    public NewsFragment()
    {

    }


    @Override
    public void onNewsStoryClicked(String url, String id)
    {
        mListener.openNews(id, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts over an empty News, whose null story list gives zero rows until showNews supplies
        // data.
        newsAdapter = new NewsAdapter2(getActivity(), new News(), this);
        // mContext is already set here because onAttach runs before onCreate.
        newsActionListener = new NewsPresenter(this, ServiceLocator.provideNewsRepository(mContext));

    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.news_fragment, container, false);

        messageText = (TextView)view.findViewById(R.id.tviMessage);
        fsvSearch = (FandangoSearchView)view.findViewById(R.id.fsvSearch);

        newsRecycler = (RecyclerView) view.findViewById(R.id.rviNews);
        newsRecycler.setHasFixedSize(true);
        newsRecycler.addItemDecoration(new ContentSpacingDecoration(mContext));
        // A grid with a single column, so rows stack as a plain list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        newsRecycler.setLayoutManager(gridLayoutManager);
        newsRecycler.setAdapter(newsAdapter);

        fsvSearch.setSearchListener(this);
        // The search bar starts collapsed with its text field hidden; only the search tap is
        // handled, and it is passed to the host.
        fsvSearch.showSearchField(false);
        fsvSearch.collapse();

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(
                mContext.getResources().getColor(R.color.accentColorPrimary),
                mContext.getResources().getColor(R.color.accentColorPrimary),
                mContext.getResources().getColor(R.color.accentColorPrimary));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits one second after the pull. It first slides away any visible
                // error, then loads with refresh true, so the presenter clears the cache and
                // drives the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        showMessageError(null);
                        newsActionListener.loadNews(true);
                    }
                }, 1000);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fsvSearch.setTitle(getString(R.string.search_news));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        mContext = context;

        // A host that does not implement NewsFragmentListener fails at attach time rather than on
        // the first click.
        if (!(context instanceof NewsFragmentListener))
        {
            throw new RuntimeException(context.toString() + " must implement Listener");
        }

        mListener = (NewsFragmentListener)context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-refresh load gets the repository's in-memory copy if one is present and otherwise
        // fetches; the spinner is left untouched.
        newsActionListener.loadNews(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Removes every existing menu item before the default handling runs.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showMessageError(String errorText)
    {
        // Null hides the banner with a slide-out, but only while it is showing. Any text shows the
        // banner with a slide-in and replaces the previous message.
        if (errorText == null) {
            if (messageText.getVisibility() == View.VISIBLE) {
                messageText.startAnimation(createSlideOutAnimation());
                messageText.setVisibility(View.GONE);
            }
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(errorText);
            messageText.setAnimation(createSlideInAnimation());
        }
    }

    public TranslateAnimation createSlideInAnimation()
    {
        // Moves the view from one full height above its place (-1.0 of its own height) down into
        // place over 750 ms.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(750);
        return slide;
    }

    public TranslateAnimation createSlideOutAnimation()
    {
        // The reverse movement: from its place up by its full height over 750 ms.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        slide.setDuration(750);
        return slide;
    }


    @Override
    public void showLoading(final boolean active) {
        // Posted to the refresh layout's queue, so the spinner change runs on the UI thread.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(active);
            }
        });
    }

    @Override
    public void showNews(News news) {
        // A null News is ignored and the current list stays. Exceptions from the update are logged
        // to Crashlytics rather than thrown.
        if (news != null) {
            try {
                newsAdapter.setNews(news);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void showError(String errorMessage) {
        try {
            // The presenter's message is not shown; a fixed connection error string is used
            // instead. If getString fails because the fragment is detached, the exception is
            // logged rather than crashing the app.
            showMessageError(getString(R.string.error_conexion));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter, which the fragment keeps as a field, from the RecyclerView.
        newsRecycler.setAdapter(null);
    }

    @Override
    public void onSearchClicked() {
        mListener.onSearch();
    }

    /**
     * The query text is not used; search is handed entirely to the host through onSearch.
     */
    @Override
    public void onQueryChanged(String query) {}

    @Override
    public void onQuerySubmitted(String query, boolean byUser) {}

}
