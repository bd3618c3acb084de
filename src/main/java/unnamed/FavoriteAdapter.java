/*
 * Displays favorites as a flat list of sections. Each section is a header row followed by a
 * content row that holds its own vertical RecyclerView. updateData stores the movie and theater
 * lists, passes them to the nested MovieAdapter and TheaterAdapter, and rebuilds the sections in
 * theater-then-movie order before refreshing. A Section's key decides, in onBindViewHolder, which
 * nested adapter a content row gets, or whether the row shows its empty message instead.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are stored in Section.viewType and returned by getItemViewType, so
     * onCreateViewHolder and onBindViewHolder choose the same layout for a row.
     */
    public static final int HEADER_VIEW_TYPE = 0;
    public static final int CONTENT_VIEW_TYPE = 1;

    /**
     * Section keys. onBindViewHolder compares them to decide which nested adapter a content row
     * shows.
     */
    public static final String MOVIE_TYPE = "movie";
    public static final String THEATER_TYPE = "theater";

    /**
     * Null until updateData runs. The constructor passes these null values on to the nested
     * adapters, which count null as zero items.
     */
    List<FavoriteItem> theaters;
    List<FavoriteItem> movies;
    List<Section> sections;


        /**
         * Holds only the content holder bound most recently. It is overwritten on every content
         * bind.
         */
        SectionContentViewHolder contentHolder;

    /**
     * Built once in the constructor and reused for every content row. updateData swaps their lists
     * in place.
     */
    MovieAdapter movieAdapter;
    TheaterAdapter theaterAdapter;

    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;

        // Any view type other than the two constants returns a null holder. The sections built in
        // updateData only ever use those two.
        switch (viewType) {

            case HEADER_VIEW_TYPE:
                view = ((LayoutInflater) (viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                        .inflate(R.layout.section_header_favorite, viewGroup, false);
                holder = new SectionHeaderViewHolder(view);
                break;

            case CONTENT_VIEW_TYPE:
                view = ((LayoutInflater) (viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                        .inflate(R.layout.section_content_favorite, viewGroup, false);
                holder = new SectionContentViewHolder(view);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes sections directly, so each section is exactly one row.
        Section section = sections.get(position);
        switch (section.viewType) {
            case HEADER_VIEW_TYPE:

                ((SectionHeaderViewHolder) holder).titleView.setText(section.title);
                break;
            case CONTENT_VIEW_TYPE:
                contentHolder = (SectionContentViewHolder) holder;
                // Holders are recycled, so visibility is reset on every bind. A holder that last
                // showed an empty message would otherwise keep the list hidden.
                contentHolder.recyclerView.setVisibility(View.VISIBLE);
                contentHolder.messageView.setVisibility(View.GONE);
                contentHolder.emptyLayout.setVisibility(View.GONE);
                // A fresh LinearLayoutManager is made on each bind because one layout manager
                // cannot be attached to two RecyclerViews at once.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                contentHolder.recyclerView.setLayoutManager(layoutManager);

                // A list that is null or empty falls through to the else branch. For example, if
                // updateData gets an empty movie list, the movie content row hides its
                // RecyclerView and shows the no_favorite_movies text.
                if (section.key.equals(MOVIE_TYPE) && movies != null && movies.size() > 0) {
                    contentHolder.recyclerView.setAdapter(movieAdapter);
                } else if (section.key.equals(THEATER_TYPE) && theaters != null && theaters.size() > 0) {
                    contentHolder.recyclerView.setAdapter(theaterAdapter);
                } else {
                    // No favorites in this section: show the empty message instead of the list
                    contentHolder.recyclerView.setVisibility(View.GONE);
                    contentHolder.messageView.setText(section.emptyMessage);
                    contentHolder.emptyLayout.setVisibility(View.VISIBLE);
                    contentHolder.messageView.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        return sections.get(position).viewType;
    }



    /**
     * Both lists are stored before the sections are rebuilt because onBindViewHolder checks these
     * fields when choosing between the nested list and the empty message.
     */
    public void updateData(List<FavoriteItem> movies, List<FavoriteItem> theaters) {
        this.movies = movies;
        movieAdapter.setMovies(movies);
        this.theaters = theaters;
        theaterAdapter.setTheaters(theaters);

        // Clearing first means repeated calls always leave exactly four rows (theater header,
        // theater content, movie header, movie content) instead of appending more.
        sections.clear();
        // Header and content rows of a section share the same title, key and empty message.
        // Headers use only the title, and content rows use the key and the empty message.
        Section theaterSectionHeader = new Section(HEADER_VIEW_TYPE, context.getString(R.string.txt_theaters), THEATER_TYPE, context.getString(R.string.no_favorite_theaters));
        sections.add(theaterSectionHeader);
        Section theaterSectionContent = new Section(CONTENT_VIEW_TYPE, context.getString(R.string.txt_theaters), THEATER_TYPE, context.getString(R.string.no_favorite_theaters));
        sections.add(theaterSectionContent);


        Section movieSectionHeader = new Section(HEADER_VIEW_TYPE, context.getString(R.string.movies), MOVIE_TYPE, context.getString(R.string.no_favorite_movies));
        sections.add(movieSectionHeader);
        Section movieSectionContent = new Section(CONTENT_VIEW_TYPE, context.getString(R.string.movies), MOVIE_TYPE, context.getString(R.string.no_favorite_movies));
        sections.add(movieSectionContent);

        // Every row is refreshed, including the content rows, which re-read the updated movie and
        // theater lists.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (sections == null) return 0;
        return sections.size();
    }

    /**
     * The movies and theaters fields are still null here, so both nested adapters start with no
     * items until updateData supplies real lists.
     */
    public FavoriteAdapter(Context context, MovieAdapter.OnMovieClickListener movieClickListener, TheaterAdapter.OnTheaterClickListener theaterClickListener) {
        this.context = context;
        sections = new ArrayList<>();
        movieAdapter = new MovieAdapter(context, movies, movieClickListener);
        theaterAdapter = new TheaterAdapter(context, theaters, theaterClickListener);
    }

    static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SectionHeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tviSectionTitle);
        }
    }

    /**
     * One holder per content row. It holds the nested list and, for sections with no items, the
     * layout and text used for the empty message.
     */
    public static class SectionContentViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public RelativeLayout emptyLayout;
        public TextView messageView;

        public SectionContentViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.rviSectionContent);
            messageView = (TextView) view.findViewById(R.id.tviMessageSection);
            emptyLayout = (RelativeLayout) view.findViewById(R.id.llaMessageSection);
        }
    }

    /**
     * One row of the outer list. viewType picks the layout, title fills a header, key selects the
     * nested adapter and emptyMessage is shown when that adapter's list has nothing to display.
     */
    public static class Section {
        public int viewType;
        public String title;
        public String key;
        public String emptyMessage;

        public Section(int viewType, String title, String key, String emptyMessage) {
            this.viewType = viewType;
            this.title = title;
            this.key = key;
            this.emptyMessage = emptyMessage;
        }

    }

}
