/*
 * Supplies a pager with one page per image URL string. Each page is inflated from a layout, and
 * its image is loaded through ImageLoader at a size built from the screen's width and height in
 * pixels. A tap on any page flips one hide flag shared by the whole adapter and reports the new
 * value to the HideListener passed in. Pages are added to the container when created and removed
 * when destroyed. Because instantiateItem returns the view itself as the page key,
 * isViewFromObject can match pages by identity.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

    /**
     * Overwritten on every instantiateItem call, so it refers to the most recently created page's
     * image.
     */
    ImageView imageView;

    private Context context;
    private HideListener mListener;

    private List<String> images;

    private LayoutInflater mInflater;

    /**
     * Starts true, so the first tap on any page reports false; all pages toggle this same value.
     */
    private boolean hide;

    public interface HideListener{
        void onHideChanged(boolean isHide);
    }

    public GalleryPagerAdapter(Context context, List<String> images, HideListener listener) {
        this.context = context;
        this.images = images;
        this.mListener = listener;
        this.hide = true;
        this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of throwing.
        if (images == null)
            return 0;
        else
            return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout itemView = (RelativeLayout) mInflater.inflate(R.layout.gallery_item, null);
        imageView = (ImageView) itemView.findViewById(R.id.iviGallery);

        String url = AppUtils.buildImageUrlSized(images.get(position),
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels, 1.0F);
        ImageLoader.load(imageView, context, url, null, R.drawable.ic_placeholder_horizontal);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide = !hide;
                mListener.onHideChanged(hide);
            }
        });
        final int index = position + 1;
        final String aux = Integer.toString(index);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
