/*
 * Shows the movies a person appears in as a row of posters and forwards a poster tap to a
 * PersonMovieListener as the movie's id and name. setMovies swaps the whole list and rebinds every
 * row, and a null list shows nothing. Only movies with a poster URL get an image and a tap
 * handler.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class PersonMoviesAdapter extends RecyclerView.Adapter {

    PersonMovieListener listener;
    private List<Movie> mMovies;
    private Context mContext;

    public PersonMoviesAdapter(PersonMovieListener listener) {
        this.listener = listener;
    }

    public void setMovies(List<Movie> movies) {
        this.mMovies = movies;
        notifyDataSetChanged();
    }

    public PersonMovieViewHolder createMovieViewHolder(ViewGroup viewGroup, int viewType) {
        // Kept for resource lookup and image loading in bindMovie.
        mContext = viewGroup.getContext();
        View personMovieView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_person_movie, null);
        return new PersonMovieViewHolder(personMovieView);
    }

    public void bindMovie(PersonMovieViewHolder holder, int position) {
        final Movie movie = mMovies.get(position);

        // Only a non-null poster URL loads an image; the width is the person_movie_width dimension
        // rounded to pixels.
        if (movie.getPosterImage() != null && movie.getPosterImage().getUrl() != null) {
            String imageUrl = AppUtils.buildImageUrlWidth(movie.getPosterImage().getUrl(), Math.round(mContext.getResources().getDimension(R.dimen.person_movie_width)));
            ImageLoader.load(holder.posterView, mContext, (Object) imageUrl);
            // The listener captures this bind's movie, so it is replaced on every bind.
            holder.posterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMovieClick(movie.getId(), movie.getName());

                }
            });
        } else {
            // Clearing both the image and the listener stops a recycled holder from showing or
            // opening the previous movie.
            holder.posterView.setImageDrawable(null);
            holder.posterView.setOnClickListener(null);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMovieViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMovie((PersonMovieViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (mMovies == null) {
            return 0;
        } else {
            return mMovies.size();
        }
    }

    public interface PersonMovieListener {
        void onMovieClick(String id, String name);
    }

    /**
     * Holder containing only the poster image.
     */
    public class PersonMovieViewHolder extends RecyclerView.ViewHolder {

        ImageView posterView;

        public PersonMovieViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.movieImageView);
        }
    }
}
