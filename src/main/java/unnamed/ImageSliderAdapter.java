/*
 * Feeds a ViewPager one page per string in the list, each page showing one image. instantiateItem
 * inflates the page layout, turns the list entry into a scaled URL and a low-quality URL sized to
 * a width resource, and passes both to ImageLoader with a placeholder. It then adds the page to
 * the container and returns the page view itself as the page key. Because the key is the view,
 * isViewFromObject compares by equality and destroyItem removes that same view.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, and getCount reads its size on each call. Changes to the list
     * therefore follow the usual PagerAdapter rule of calling notifyDataSetChanged.
     */
    private List<String> IMAGES;

    public ImageSliderAdapter(Context context, List<String> IMAGES) {

        this.context= context;

        this.IMAGES=IMAGES;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_image_item, view, false);

        assert imageLayout != null;
        final ImageView imageView = (ImageView)imageLayout
                .findViewById(R.id.iviItem);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The dimension resource is already converted to pixels and is rounded to an int. Density
        // is passed separately, so the scaled URL can account for screen density.
        int widthPixels = Math.round(context.getResources().getDimension(R.dimen.movie_item_fragment_width));
        float density = metrics.density;

        final String imageUrl = AppUtils.buildImageUrlScaled(IMAGES.get(position), widthPixels, density);
        final String imageUrlLowDensity = AppUtils.buildImageUrlWidthLowQuality(IMAGES.get(position), widthPixels);

        // The low-density URL goes to ImageLoader together with the scaled one, and the
        // placeholder drawable is passed with them.
        ImageLoader.load(imageView, context, (Object) imageUrl, imageUrlLowDensity, R.drawable.ic_placeholder_horizontal);

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null, together with the empty restoreState, means the adapter saves and
        // restores no state of its own.
        return null;
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
