/*
 * Supplies the three tabs of a pager: recommended theaters, chains and map, in that order, with
 * upper-case titles read from string resources. The three fragments are created once in the
 * constructor and kept in public fields. instantiateItem overwrites those fields with the fragment
 * the pager actually attaches, so outside code that reads them reaches the live instance.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class ChainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the cases in getItem and instantiateItem and the length of tabTitles.
     */
    private final int PAGE_COUNT = 3;
    private Context context;
    private String tabTitles[];
    public ChainsFragment chainsFragment;
    public TheaterListFragment recommendFragment;
    public MapFragment mapFragment;

    public ChainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        this.context = context;
        this.tabTitles = new String[] { this.context.getString(R.string.txt_recommend).toUpperCase(),
                this.context.getString(R.string.txt_chains).toUpperCase(),
                this.context.getString(R.string.txt_map).toUpperCase() };

        chainsFragment = ChainsFragment.newInstance();
        recommendFragment = TheaterListFragment.newInstance();
        mapFragment = MapFragment.newInstance();
    }



    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions follow tabTitles: 0 is recommend, 1 is chains and 2 is map.
        switch (position) {
            case 0:
                return recommendFragment;
            case 1:
                return chainsFragment;
            case 2:
                return mapFragment;
            default:
                return new Fragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter may hand back a fragment the FragmentManager already holds, for
        // example after recreation, instead of the one from getItem. Storing the result keeps the
        // fields pointing at the fragments actually shown.
        Object item = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                recommendFragment = (TheaterListFragment) item;
                break;
            case 1:
                chainsFragment = (ChainsFragment) item;
                break;
            case 2:
                mapFragment = (MapFragment) item;
                break;
        }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws for any position outside 0 to 2.
        return tabTitles[position];
    }

    /**
     * Calls onResume directly on each of the three fragments that is currently added.
     */
    public void resumeFragments() {
        if (chainsFragment.isAdded()) chainsFragment.onResume();
        if (recommendFragment.isAdded()) recommendFragment.onResume();
        if (mapFragment.isAdded()) mapFragment.onResume();
    }
}
