/*
 * Shows a list of theater chains as collapsible rows. Each chain has a header row and, when open,
 * one content row that hosts a nested RecyclerView of that chain's theaters. The adapter keeps one
 * flat list of visible rows. setChains fills it with headers only, so every chain starts closed,
 * and each header keeps its content row in its children list. Tapping a header moves those
 * children into or out of the flat list right after it and sends the matching range notification.
 * Taps inside the nested lists come back through the listener methods and are passed on to the
 * ChainListener, or to the fragment listener for onTheaterSelected.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements TheaterListAdapter.TheaterListener,TheaterAdapter4.TheaterActionListener {

    /**
     * Row kinds are stored in ChainItem.viewType and returned by getItemViewType;
     * onCreateViewHolder maps 0 to a chain header and 1 to a content row.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_CONTENT = 1;

    /**
     * Values for fromSource. SOURCE_RECOMMENDED binds content rows with TheaterListAdapter, and
     * SOURCE_CHAINS binds them with TheaterAdapter4 plus ad slots; any other value leaves the
     * nested list's adapter untouched.
     */
    public static final int SOURCE_CHAINS = 0;
    public static final int SOURCE_RECOMMENDED = 1;

    public Context context;
    private List<TheaterChain> chainList;
    /**
     * Flat list of the rows currently shown, in display order. Indexes in it are adapter
     * positions, so every insert or removal must be followed by the matching notify call.
     */
    private List<ChainItem> data;
    /**
     * Set only by the first constructor; it is the target of onTheaterSelected.
     */
    private ChainsFragment.OnChainsActionListener mOnChainFragmentListener;
    private final ChainListener mListener;
    private final int fromSource;
    private static final int HEADER_HEIGHT = 120;
    private static final int CHILD_HEIGHT = 127;
    ScrollCallback scrollCallback;

    @Override
    public void onTheaterSelected(Theater theater) {
        // Goes to the fragment listener rather than mListener, unlike onChainSelected and
        // onTheaterSelected2.
        mOnChainFragmentListener.onChainSelected(theater);
    }

    public interface ChainListener {
        void onShowtimeSelected(Showtime2 showtime,Theater theater);
        void onChainSelected(Theater theater);
    }


    @Override
    public void onChainSelected(Theater theater) {
        mListener.onChainSelected(theater);
    }

    @Override
    public void onShowtimeSelected(Showtime2 showtime,Theater theater) {

        mListener.onShowtimeSelected(showtime,theater);
    }


    /**
     * One row of the flat list: either a header built from a TheaterChain, or a content row
     * holding that chain's theaters. For a header, children holds the content rows that opening
     * the chain inserts, and expanded matches the arrow shown.
     */
    public static class ChainItem {
        public int viewType;
        public TheaterChain chain;
        public List<Theater> items;
        public List<ChainItem> children;
        public boolean expanded;

        public ChainItem(int viewType, TheaterChain chain) {
            this.viewType = viewType;
            this.chain = chain;
        }

        public ChainItem(int viewType, List<Theater> items) {
            this.viewType = viewType;
            this.items = items;
        }
    }



    public ChainListAdapter(Context context,List<TheaterChain> chainList,int fromSource, ChainsFragment.OnChainsActionListener onChainFragmentListener, ScrollCallback scrollCallback, ChainListener listener) {

        this.context = context;
        this.chainList = chainList;
        this.fromSource = fromSource;
        this.mListener = listener;
        data = new ArrayList<>();
        this.scrollCallback = scrollCallback;
        this.mOnChainFragmentListener = onChainFragmentListener;
    }

    /**
     * Leaves chainList and the fragment listener unset; no rows exist until setChains is called.
     */
    public ChainListAdapter(Context context,int fromSource, ScrollCallback scrollCallback, ChainListener listener) {

        this.context = context;
        this.fromSource = fromSource;
        this.mListener = listener;
        data = new ArrayList<>();
        this.scrollCallback = scrollCallback;
    }

    /**
     * Rebuilds the rows from scratch: one closed header per chain, each with a single content
     * child wrapping chain.getTheaters(), then redraws the whole list. A null list is ignored and
     * keeps the current rows, while an empty list clears them.
     */
    public void setChains(List<TheaterChain> chainList) {
        if(chainList == null)
            return;
        this.chainList = chainList;
        data.clear();

        for (int i=0;i<this.chainList.size();i++) {
            TheaterChain chain = this.chainList.get(i);
            ChainItem chainItem = new ChainItem(ChainListAdapter.VIEW_TYPE_HEADER, chain);
            chainItem.children = new ArrayList<>();
            chainItem.children.add(new ChainItem(ChainListAdapter.VIEW_TYPE_CONTENT, chain.getTheaters()));
            data.add(chainItem);

        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder view;

        LayoutInflater inflater = (LayoutInflater) parent.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (viewType) {

            case VIEW_TYPE_HEADER:
                View chainHeaderView = inflater.inflate(R.layout.section_chain_header, parent, false);
                view = new ChainHeaderHolder(chainHeaderView);
                return view;

            case VIEW_TYPE_CONTENT:
                View chainContentView = inflater.inflate(R.layout.section_content, parent, false);
                view = new ChainContentHolder(chainContentView);
                return view;

            default:
                // Not reached for rows built here, since they carry only the two view types above.
                return null;
        }
    }

    private int getHightLayout(int position, LinearLayout chainContentLayout) {
        int hight = 0;
        for (int i = 0; i < position; i++) {
            hight += chainContentLayout.getChildAt(i).getMeasuredHeight();
        }

        return hight;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ChainItem item = data.get(position);
        switch (item.viewType) {

            case VIEW_TYPE_HEADER:

                final ChainHeaderHolder header = (ChainHeaderHolder)holder;
                final TheaterChain chain = item.chain;
                header.titleView.setText(chain.getName());

                // The arrow is set from expanded on every bind because holders are recycled
                // between chains.
                if (item.expanded) {
                    header.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_open));
                } else {
                    header.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_close));
                }
                header.headerLayout.setTag(item);
                header.headerLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof ChainItem && v.getTag() != null) {
                            ChainItem chainItem = (ChainItem) v.getTag();
                            // isOpened changes the rows first and reports the old state; the arrow
                            // and the expanded flag are then set to the opposite of it.
                            if (isOpened(chainItem, v)) {
                                header.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_close));
                                chainItem.expanded = false;
                            } else {
                                header.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_open));
                                chainItem.expanded = true;
                            }
                            v.setTag(chainItem);
                        }
                    }
                });

                break;

            case VIEW_TYPE_CONTENT:


                ChainContentHolder contentHolder = (ChainContentHolder)holder;

                // A new nested adapter is built on every bind and is wired back to this adapter as
                // its listener.
                if (fromSource == SOURCE_RECOMMENDED) {
                    TheaterListAdapter theaterListAdapter = new TheaterListAdapter(item.items, this,true);
                    contentHolder.contentList.setAdapter(theaterListAdapter);
                } else if (fromSource == SOURCE_CHAINS){

                    // An ad slot goes after every third theater and after the last one
                    List<Object> listShowtimeAds = new ArrayList<>();
                    int count = 0;

                    // Null theaters are skipped and not counted. An ad is inserted before a
                    // theater once three, six and so on have been added, so seven theaters give T
                    // T T Ad T T T Ad T, and the step below appends a final Ad.
                    for (int i=0;i<item.items.size();i++) {
                        Theater theater = (Theater)item.items.get(i);
                        if(theater == null)
                            continue;

                        if(count > 0 && count % 3 == 0) {
                            AdConfig2 adConfig2 = new AdConfig2();
                            listShowtimeAds.add(adConfig2);
                        }
                        listShowtimeAds.add(item.items.get(i));
                        count++;
                    }

                    // The loop always ends on a theater, so a non-empty list always gets this
                    // trailing ad; with no non-null theaters, nothing is added.
                    if (!listShowtimeAds.isEmpty()) {
                        Object lastObj = listShowtimeAds.get(listShowtimeAds.size() - 1);
                        if (lastObj instanceof Theater) {
                            listShowtimeAds.add(new AdConfig2());
                        }
                    }

                    TheaterAdapter4 theaterAdapter = new TheaterAdapter4(context,listShowtimeAds, this,true);
                    contentHolder.contentList.setAdapter(theaterAdapter);
                }

                break;

        }
    }

    // Collapses the chain and returns true if it was expanded, otherwise expands it and returns false
    private boolean isOpened(ChainItem chainItem, View header) {

        if (chainItem.expanded) {

            // Collapsing rebuilds children from the content rows that follow the header, up to the
            // next header or the end of the list. indexOf finds the header by identity, because
            // ChainItem does not override equals.
            chainItem.children = new ArrayList<>();
            int position = data.indexOf(chainItem);
            int nextItemPosition = position + 1;

            int heightToRemove = 0;
            while (data.size() > nextItemPosition && data.get(nextItemPosition).viewType == VIEW_TYPE_CONTENT) {
                // Removing at the same index shifts the next row into place. nextItemPosition
                // therefore stays fixed, and the notification covers exactly the removed range.
                ChainItem child = data.remove(nextItemPosition);
                chainItem.children.add(child);
                heightToRemove++;
            }

            notifyItemRangeRemoved(nextItemPosition, heightToRemove);

            return true;
        } else {

            // Expanding reinserts the stored children in order, right after the header. children
            // is kept as it is, and the next collapse rebuilds it.
            int position = data.indexOf(chainItem);
            int nextItemPosition = position + 1;

            int heightToAdd = 0;
            for (ChainItem child : chainItem.children) {
                data.add(nextItemPosition, child);
                heightToAdd++;
                nextItemPosition++;
            }

            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            int heightOfActionBar = dm.heightPixels;
            int heightOfTab = Math.round(HEADER_HEIGHT * dm.density);

            int[] parentLoc = new int[2];
            header.getLocationInWindow(parentLoc);

            // Asks the host to scroll using the header's current Y in the window, which is read
            // before the new rows are laid out.
            scrollCallback.scrollToLocation(parentLoc[1]);

            // Starts at the first inserted row: for a header at position 4 with one child, this
            // notifies one item at 5.
            notifyItemRangeInserted(position + 1, heightToAdd);

            return false;
        }
    }


    @Override
    public int getItemCount() {
        // Counts only rows in the flat list, so each closed chain adds just one row.
        if(data == null)
            return 0;
        return data.size();
    }

    /**
     * Views of a chain header row: the tappable layout, the chain name and the open/closed arrow.
     */
    static class ChainHeaderHolder extends RecyclerView.ViewHolder {

        public RelativeLayout headerLayout;
        public TextView titleView;
        public ImageView arrowView;

        public ChainHeaderHolder(View itemView) {
            super(itemView);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.llaSectionHeader);
            titleView = (TextView) itemView.findViewById(R.id.tviSectionTitle);
            arrowView = (ImageView) itemView.findViewById(R.id.iviOpenChain);
        }
    }

    public static class ChainContentHolder extends RecyclerView.ViewHolder {

        public RecyclerView contentList;

        public ChainContentHolder(View itemView) {
            super(itemView);

            contentList = (RecyclerView)itemView.findViewById(R.id.rviSectionContent);
            // Nested scrolling is off so the inner list does not take scroll gestures from the
            // outer list.
            contentList.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            contentList.setLayoutManager(layoutManager);
        }

    }

    /**
     * A selection from TheaterAdapter4 rows is reported to mListener as a chain selection.
     */
    @Override
    public void onTheaterSelected2(Theater theater) {
        mListener.onChainSelected(theater);
    }
}
