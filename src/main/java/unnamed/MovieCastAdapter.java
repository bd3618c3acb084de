/*
 * Shows a movie's cast as RecyclerView rows with headshot, name and, for directors only, role.
 * Taps are forwarded to a CastListener as the person's id and name. setCast replaces the whole
 * list and refreshes every row, and the overridden create and bind callbacks delegate to the
 * public createCastViewHolder and bindCast. The context captured when holders are created is the
 * one bind uses to load images, and RecyclerView always creates a holder before binding it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MovieCastAdapter extends RecyclerView.Adapter {
    List<Person2> cast;

    private CastListener mMovieCastListener;
    private Context mContext;

    public MovieCastAdapter(CastListener movieCastListener) {
        this.mMovieCastListener = movieCastListener;
    }

    public void setCast(List<Person2> cast) {
        this.cast = cast;
        notifyDataSetChanged();
    }

    public CastViewHolder createCastViewHolder(ViewGroup viewGroup, int viewType) {
        // Stored here so CastViewHolder.bind can load images with it.
        mContext = viewGroup.getContext();
        View castView = LayoutInflater.from(mContext).inflate(R.layout.item_movie_cast, null);
        return new CastViewHolder(castView);
    }

    public void bindCast(CastViewHolder castViewHolder, int position) {
        castViewHolder.bind(cast.get(position), mMovieCastListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCastViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCast((CastViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Before setCast is called, the list is empty.
        if (cast == null) {
            return 0;
        } else {
            return cast.size();
        }
    }

    public interface CastListener {
        void onCastClick(String personId, String personName);
    }

    /**
     * This class is inner rather than static so bind can reach the adapter's mContext.
     */
    public class CastViewHolder extends RecyclerView.ViewHolder {

        TextView roleView;
        TextView nameView;
        ImageView photoView;

        public CastViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.castImageView);
            nameView = (TextView) itemView.findViewById(R.id.castNameTextView);
            roleView = (TextView) itemView.findViewById(R.id.castRoleTextView);
        }

        public void bind(final Person2 person, final CastListener listener) {
            nameView.setText(person.getName());
            // Only a role equal to "director", in any letter case, is shown. Every other role sets
            // blank text, which also clears text left by an earlier bind. getRole must be non-null
            // here.
            if (person.getRole().equalsIgnoreCase("director")) {
                roleView.setText(person.getRole());
            } else {
                roleView.setText("");
            }
            // The headshot URL is normalized before loading, with no low-quality preview and the
            // square avatar placeholder.
            String urlStr = AppUtils.normalizeUrl(person.getHeadShotUrl());

            ImageLoader.load(photoView, mContext, (Object) urlStr, (String) null, R.drawable.ic_placeholder_avatar_square);

            // A new listener is set on every bind so a tap reports the person just bound.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCastClick(person.getId(), person.getName());
                }
            });
        }
    }

}
