/*
 * Supplies three fixed tabs to a ViewPager and keeps a map of the fragments currently
 * instantiated. The three fragments are built once in the constructor and returned by position 0
 * to 2. Tab titles are read from string resources in the same order.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    final int pageCount = 3;
    public MoviesFragment billboardFragment;
    public MovieListFragment comingSoonFragment;
    public TrailersFragment trailersFragment;
    private Context context;
    private String[] tabTitles;

    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public TabsPagerAdapter(FragmentManager manager, Context ctx) {
        super(manager);
        context = ctx;
        tabTitles = new String[]{context.getString(R.string.txt_billboard),
                context.getString(R.string.txt_coming_soon), context.getString(R.string.txt_trailers)};
        billboardFragment = MoviesFragment.newInstance();
        comingSoonFragment = MovieListFragment.newInstance();
        trailersFragment = TrailersFragment.newInstance();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return billboardFragment;
            case 1:
                return comingSoonFragment;
            case 2:
                return trailersFragment;
            default:
                // Positions past 2 get a fresh empty Fragment, while getCount keeps the pager to
                // positions 0 through 2.
                return new Fragment();
        }
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter returns the fragment already held by the FragmentManager when one
        // exists and calls getItem only otherwise. The map therefore records the instance actually
        // shown, which may differ from the one in the public fields.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry before detaching means getRegisteredFragment returns null for pages
        // that are not currently instantiated.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Valid only for positions 0 to 2; any other index is outside tabTitles.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
