/*
 * Shows a movie's media items as thumbnails, marks trailers with a badge, and turns a tap into
 * either a trailer request or a gallery position for the MediaListener. setMedia must supply both
 * the items and the movie, because taps read the movie's id and name. The thumbnail width comes
 * from a dimension resource resolved through the context captured when holders are created.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class MovieMediaAdapter extends RecyclerView.Adapter {

    List<MediaItem> mediaItems;
    MediaListener listener;
    private Movie movie;
    private Context mContext;

    public MovieMediaAdapter(MovieDetailsFragment movieDetailsFragment) {
        // The detail fragment is stored as the MediaListener, so it must implement that interface
        // for this assignment to compile.
        this.listener = movieDetailsFragment;
    }

    public void setMedia(List<MediaItem> mediaItems, Movie movie) {
        this.mediaItems = mediaItems;
        this.movie = movie;
        notifyDataSetChanged();
    }

    public MediaViewHolder createMediaViewHolder(ViewGroup viewGroup, int viewType) {
        mContext = viewGroup.getContext();
        View mediaView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie_media, null);
        return new MediaViewHolder(mediaView);
    }

    public void bindMedia(final MediaViewHolder holder, int position) {
        final MediaItem mediaItem = mediaItems.get(position);

        // The dimension is rounded to whole pixels to give the width in the image URL.
        String imageUrl = AppUtils.buildImageUrlWidth(mediaItem.getUrlImage(), Math.round(mContext.getResources().getDimension(R.dimen.movie_media_width)));

        ImageLoader.load(holder.posterView, mContext, (Object) imageUrl, (String) null, R.drawable.ic_placeholder_horizontal);

        // Badge visibility is set both ways so a recycled holder does not keep an earlier item's
        // badge.
        if (mediaItem.isTrailer()) {
            holder.trailerBadge.setVisibility(View.VISIBLE);
        } else {
            holder.trailerBadge.setVisibility(View.GONE);
        }

        holder.posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at click time through the holder's current adapter
                // position, since the position seen at bind time can be stale after changes.
                // NO_POSITION means the holder is no longer tied to an item, so the tap is
                // ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                MediaItem mediaItem = (MediaItem) getItem(adapterPosition);
                if (mediaItem.isTrailer()) {
                    // Trailer taps pass no preview trailer and the fixed provider name "Trailer".
                    Trailer trailer = new Trailer(mediaItem.getUrl(), mediaItem.getUrlImage(), mediaItem.getProvider());
                    listener.onTrailerClick(movie, null, trailer, "Trailer");
                } else {
                    // find position of item inside gallery images
                    // ignoring video mediaItems
                    int currPos = 0;
                    // Converts the tapped index into an index among images only by counting
                    // non-trailer items before it. For [trailer, image, trailer, image], a tap at
                    // index 3 counts the one image at index 1 and yields 1.
                    for (int i = 0; i < holder.getAdapterPosition(); i++) {
                        if (!mediaItems.get(i).isTrailer()) {
                            currPos++;
                        }
                    }
                    listener.onGalleryClick(currPos, movie.getId());
                    // Gallery opens are also reported to analytics with the movie's id and name.
                    AnalyticsHelper.trackMovieViewed(movie.getId(), movie.getName(), "Gallery");
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMedia((MediaViewHolder) holder, position);
    }

    /**
     * There is no bounds check, so a position inside the current list is required.
     */
    public Object getItem(int position) {
        return mediaItems.get(position);
    }

    @Override
    public int getItemCount() {
        if (mediaItems == null) {
            return 0;
        } else {
            return mediaItems.size();
        }
    }

    public interface MediaListener {
        void onTrailerClick(Movie movie, Trailer previewTrailer, Trailer trailerOption, String providerName);

        void onGalleryClick(int position, String movieId);
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout trailerBadge;
        ImageView posterView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.movieMediaImageView);
            trailerBadge = (RelativeLayout) itemView.findViewById(R.id.movieTrailerLayout);
        }
    }
}
