/*
 * Turns a list of PersonItem into rows of a RecyclerView, each showing a name and a circular
 * headshot. createPersonViewHolder inflates a row, bindPersonViewHolder fills it, and setPersons
 * swaps the list and redraws. Glide fetches the headshot as a bitmap, and an overridden target
 * makes it round before showing it. Tapping the avatar reports the person's id and name to the
 * listener.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class PersonSearchAdapter extends RecyclerView.Adapter {

    private static final int END_POSITION = 6;


    List<PersonItem> persons;
    Context context;
    PersonItem selectedPerson;
    OnPersonClickListener listener;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindPersonViewHolder((PersonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {
        return createPersonViewHolder(parent, viewType);
    }

    /**
     * The list is kept by reference, and a null list yields zero rows through getItemCount.
     */
    public PersonSearchAdapter(final Context context, final List<PersonItem> persons, final OnPersonClickListener listener) {
        this.persons = persons;
        this.context = context;
        this.listener = listener;
    }

    public PersonItem getItem(final int position) {
        return persons.get(position);
    }


    public PersonViewHolder createPersonViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_detail_person_item, parent, false);
        PersonViewHolder holder = new PersonViewHolder(view);
        return holder;
    }

    public void bindPersonViewHolder(final PersonViewHolder holder, final int position) {
        selectedPerson = getItem(position);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The headshot URL is scaled to a width dimension and the screen density. It is built
        // without the null or empty check the movie rows apply.
        final String imageUrl = AppUtils.buildImageUrlScaled(selectedPerson.getHeadShotImage(),
                DimenUtils.getDimenPx(context, R.dimen.movie_item_movieTime_theater_width), metrics.density);

        holder.nameText.setText(selectedPerson.getName());
        RequestOptions options = new RequestOptions();
        // The placeholder avatar shows while the bitmap loads. centerCrop fills the square view
        // before the bitmap is rounded.
        options.placeholder(R.drawable.ic_placeholder_avatar_circle).centerCrop();
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .into(new BitmapImageViewTarget(holder.avatarImage) {
                    @Override
                    protected void setResource(final Bitmap resource) {
                        try {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.avatarImage.setImageDrawable(circularBitmapDrawable);
                        } catch (Exception e) {
                            Logger2.error(e.getMessage());
                        }
                    }
                });

        // Only the avatar responds to taps, not the whole row.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int adapterPosition = holder.getAdapterPosition();
                // The position is read when the tap happens because rows can move after binding.
                // NO_POSITION means the holder is detached from the data, so nothing is reported.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                final PersonItem item = getItem(adapterPosition);
                listener.onPersonClicked(String.valueOf(item.getId()), item.getName());
            }
        });

    }

    public void setPersons(final List<PersonItem> persons) {
        this.persons = persons;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (persons == null) {
            return 0;
        }
        return persons.size();
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView avatarImage;


        public PersonViewHolder(final View v) {

            super(v);

            // The ids tviMovie and iviMovie are looked up inside the person row layout.
            nameText = (TextView) v.findViewById(R.id.tviMovie);
            avatarImage = (ImageView) v.findViewById(R.id.iviMovie);
        }
    }

    public interface OnPersonClickListener {
        void onPersonClicked(String id, String name);
    }
}
