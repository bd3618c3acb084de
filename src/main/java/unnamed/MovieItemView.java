/*
 * Builds one carousel page in code: a FrameLayout that fills its parent, holding a poster
 * ImageView above a bottom-aligned title strip. The poster's bottom margin equals the strip's
 * height, so the two never overlap. With a movie, the poster loads at half the screen width with a
 * low-quality version shown first, and a tap passes that movie to the listener.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the movies carousel: the poster with the title below it. A tap selects the movie;
 * without a movie the page shows the placeholder only.
 */
public class MovieItemView {

    public interface MovieClickListener {
        void onMovieSelected(Movie movie);
    }

    private final FrameLayout view;

    public MovieItemView(Context context, final Movie movie, final MovieClickListener listener) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 40dp converted to pixels, for example 40 × 3.0 = 120 px; it sets both the title strip's
        // height and the poster's bottom margin.
        int titleHeight = Math.round(40 * metrics.density);

        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView poster = new ImageView(context);
        poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams posterParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        posterParams.bottomMargin = titleHeight;
        view.addView(poster, posterParams);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // Two lines fit the 40dp strip; longer titles are cut off by the line limit.
        title.setMaxLines(2);
        view.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                titleHeight, Gravity.BOTTOM));

        // A null movie gets no title text and no click listener, so an empty page never sends a
        // null movie to the listener.
        if (movie == null) {
            poster.setImageResource(R.drawable.ic_placeholder_vertical);
            return;
        }
        title.setText(movie.getName());
        if (movie.getPosterImage() != null && movie.getPosterImage().getUrl() != null) {
            // Half the screen width in pixels, for example 1080 / 2 = 540, passed to both the full
            // and the low-quality URL builders.
            int width = metrics.widthPixels / 2;
            String url = movie.getPosterImage().getUrl();
            ImageLoader.load(poster, context, AppUtils.buildImageUrlWidth(url, width),
                    AppUtils.buildImageUrlWidthLowQuality(url, width), R.drawable.ic_placeholder_vertical);
        } else {
            // Same placeholder the loader uses for its error and loading states, here for a movie
            // with no poster URL.
            poster.setImageResource(R.drawable.ic_placeholder_vertical);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMovieSelected(movie);
            }
        });
    }

    public View getView() {
        return view;
    }
}
