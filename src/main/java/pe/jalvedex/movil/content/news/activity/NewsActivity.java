/*
 * Hosts the news list screen: on first creation it places a NewsFragment into the layout's
 * container, and it also acts as that fragment's listener, turning its callbacks into launches of
 * the article web view or the search screen. Each resume reports a screen view to analytics, and
 * the action bar's home button behaves as a back press.
 */
package pe.jalvedex.movil.content.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.news.activity.NewsWebViewActivity;
import pe.jalvedex.movil.app.search.activity.SearchActivity;

import unnamed.ActivityConfigurator;
import unnamed.AnalyticsHelper;
import unnamed.NewsFragment;

public class NewsActivity extends FandangoActivity implements NewsFragment.NewsFragmentListener {

    private NewsFragment mNewsFragment;
    private FragmentTransaction mTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_news);

        mNewsFragment = NewsFragment.newInstance();

        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment it already holds, and adding again would stack a second copy.
        if (savedInstanceState == null) {

            mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.add(R.id.news_fragment_container, mNewsFragment);
            mTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so coming back from an opened article or
        // from search counts as another view of this screen.
        AnalyticsHelper.trackScreenView(getResources().getString(R.string.screen_name_news), ((FandangoApp) getApplicationContext()).getTracker());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // A back press rather than up navigation returns the user to whichever screen opened
            // this one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openNews(String newId, String url) {
        Intent intent = new Intent(this, NewsWebViewActivity.class);

        // Extras are keyed by plain strings, so the receiving screen has to read the same
        // spellings "newId" and "url".
        intent.putExtra("newId", newId);
        intent.putExtra("url", url);

        startActivity(intent);
    }

    @Override
    public void onSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        // Sends the same screen name string that onResume uses for tracking, under the
        // "screenName" extra.
        intent.putExtra("screenName", getString(R.string.screen_name_news));
        startActivity(intent);
    }
}
