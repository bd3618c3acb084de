/*
 * Every overload funnels into the five-argument load. That method builds one Glide request with a
 * cross-fade, an optional placeholder that is also used on error, and an optional low-quality
 * thumbnail request. loadResource bypasses all of these options.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/**
 * Loads images into views with Glide. The model is a URL, a byte array or anything else Glide
 * accepts; a low-quality URL, when given, is shown first as the thumbnail.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(ImageView view, Context context, Object model) {
        load(view, context, model, null, 0);
    }

    public static void load(ImageView view, Context context, Object model, String lowQualityUrl) {
        load(view, context, model, lowQualityUrl, 0);
    }

    public static void load(ImageView view, Context context, Object model, String lowQualityUrl, int placeholder) {
        RequestOptions options = new RequestOptions();
        // 0 means no placeholder, because Android resource ids are never 0; without one, the view
        // stays empty while loading and after a failure.
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(model)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade());
        if (lowQualityUrl != null) {
            // The thumbnail is a second Glide request for the smaller URL, shown until the full
            // image arrives.
            request = request.thumbnail(Glide.with(context).load(lowQualityUrl));
        }
        // into() cancels any earlier Glide request on this view, so a recycled view does not end
        // up showing an older image.
        request.into(view);
    }

    public static void loadImage(ImageView view, Context context, Object model, String lowQualityUrl) {
        load(view, context, model, lowQualityUrl, 0);
    }

    public static void loadImage(ImageView view, Context context, Object model, String lowQualityUrl, int placeholder) {
        load(view, context, model, lowQualityUrl, placeholder);
    }

    public static void loadImage(ImageView view, Context context, String url, int placeholder) {
        load(view, context, url, null, placeholder);
    }

    public static void loadResource(ImageView view, Context context, int resourceId) {
        // Resources load with no placeholder, cross-fade or thumbnail.
        Glide.with(context).load(resourceId).into(view);
    }
}
