/*
 * Shows theater chains in two collapsible sections, affiliated and non-affiliated, each made of a
 * header row and one content row. The content row hosts a nested RecyclerView whose adapter is one
 * of two ChainListAdapter instances kept for the life of this adapter; if that section has no
 * chains, it shows an empty-section message instead. setChains must be called to build the rows.
 * It rebuilds the section descriptors, hands each chain list to its inner adapter and lays out
 * both sections open. Chain and showtime taps from the inner adapters arrive through the
 * ChainListener methods and are passed on to the SectionListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChainTheatersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChainListAdapter.ChainListener {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_CONTENT = 1;
    /**
     * Section keys, stored as the ErrorResponse type and as the content row's key;
     * onBindViewHolder compares them to pick the inner adapter.
     */
    public static final String SECTION_AFFILIATED = "chain_theaters_affiliated";
    public static final String SECTION_NON_AFFILIATED = "chain_theaters_non_affiliated";

    public Context context;
    /**
     * Flat list of the visible rows in display order. Header rows keep their content rows in
     * children so they can be reinserted.
     */
    private List<SectionItem> data;
    /**
     * Section descriptors reuse ErrorResponse: type holds the key, name holds the header title,
     * and messageError holds the text shown when the section is empty.
     */
    private List<ErrorResponse> sections;
    private List<TheaterChain> affiliatedChainsList;
    private List<TheaterChain> nonAffiliatedChainsList;
    ChainListAdapter affiliatedAdapter;
    ChainListAdapter nonAffiliatedAdapter;
    private final SectionListener mListener;
    ScrollCallback scrollCallback;
    /**
     * Holds the content holder bound most recently; each bind of a content row overwrites it.
     */
    SectionContentHolder contentHolder;

    public interface SectionListener {
        void onItemClicked(Showtime2 showtime,Theater theater);
        void onChainTapped(Theater theater);
    }


    /**
     * Both callbacks turn ChainListener events from the inner adapters into SectionListener calls.
     */
    @Override
    public void onShowtimeSelected(Showtime2 showtime,Theater theater) {
        mListener.onItemClicked(showtime,theater);
    }


    @Override
    public void onChainSelected(Theater theater) {
        mListener.onChainTapped(theater);
    }

    /**
     * One row. A header carries its ErrorResponse section, and a content row carries the
     * empty-section text in title and the section key in key.
     */
    public static class SectionItem {
        public List<SectionItem> children;
        public boolean expanded;
        public ErrorResponse section;
        public int viewType;
        public String title;
        public String key;

        public SectionItem(int viewType, ErrorResponse section) {
            this.viewType = viewType;
            this.section = section;
        }

        public SectionItem(int viewType, String title, String key) {
            this.viewType = viewType;
            this.key = key;
            this.title = title;
        }
    }

    public ChainTheatersAdapter(Context context, ChainsFragment.OnChainsActionListener onChainFragmentListener, ScrollCallback scrollCallback, SectionListener listener) {
        this.context = context;
        this.mListener = listener;
        data = new ArrayList<>();

        // The chain list fields are still null here, so the inner adapters get their chains only
        // from setChains. Both adapters report back to this adapter as their ChainListener.
        affiliatedAdapter = new ChainListAdapter(context, this.affiliatedChainsList, ChainListAdapter.SOURCE_CHAINS, onChainFragmentListener, scrollCallback, this);
        nonAffiliatedAdapter = new ChainListAdapter(context, this.nonAffiliatedChainsList, ChainListAdapter.SOURCE_CHAINS, onChainFragmentListener, scrollCallback, this);

        this.scrollCallback = scrollCallback;

    }

    /**
     * Rebuilds the two section descriptors from string resources, affiliated first, each time
     * setChains runs.
     */
    private void fillOutSection() {
        this.sections = new ArrayList<>();

        ErrorResponse affiliatedSection = new ErrorResponse();
        affiliatedSection.setType(SECTION_AFFILIATED);
        affiliatedSection.setName(this.context.getResources()
                .getString(R.string.txt_affiliated));
        affiliatedSection.setMessage(this.context.getResources()
                .getString(R.string.txt_sale_available));
        affiliatedSection.setMessageError(this.context.getResources()
                .getString(R.string.no_chain_theaters_affiliated));
        this.sections.add(affiliatedSection);

        ErrorResponse nonAffiliatedSection = new ErrorResponse();
        nonAffiliatedSection.setType(SECTION_NON_AFFILIATED);
        nonAffiliatedSection.setName(this.context.getResources()
                .getString(R.string.txt_non_affiliated));
        nonAffiliatedSection.setMessage(this.context.getResources()
                .getString(R.string.txt_no_sale_available));
        nonAffiliatedSection.setMessageError(this.context.getResources()
                .getString(R.string.no_chain_theaters));
        this.sections.add(nonAffiliatedSection);
    }

    /**
     * Until this runs, data is empty. If a list is null, ChainListAdapter.setChains ignores it and
     * that inner adapter keeps its previous chains. The field here still becomes null, so that
     * section shows its message.
     */
    public void setChains(List<TheaterChain> affiliatedChainsList,List<TheaterChain> nonAffiliatedChainsList) {


        this.fillOutSection();

        this.affiliatedChainsList = affiliatedChainsList;
        affiliatedAdapter.setChains(this.affiliatedChainsList);

        this.nonAffiliatedChainsList = nonAffiliatedChainsList;
        nonAffiliatedAdapter.setChains(this.nonAffiliatedChainsList);

        data.clear();


        // Each section adds its header and then, because sections start open, its content row
        // right after it, so data reads header, content, header, content.
        for (int i=0;i<this.sections.size();i++) {
            ErrorResponse section = this.sections.get(i);
            SectionItem sectionItem = new SectionItem(ChainTheatersAdapter.VIEW_TYPE_HEADER, section);
            sectionItem.children = new ArrayList<>();
            sectionItem.children.add(new SectionItem(ChainTheatersAdapter.VIEW_TYPE_CONTENT, section.getMessageError(), section.getType()));
            data.add(sectionItem);

            // Sections start expanded
            sectionItem.expanded = true;
            for (SectionItem child : sectionItem.children) {
                data.add(child);
            }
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
                View sectionHeaderView = inflater.inflate(R.layout.section_header, parent, false);
                view = new ChainTheatersAdapter.SectionHeaderHolder(sectionHeaderView);
                return view;

            case VIEW_TYPE_CONTENT:
                View chainContentView = inflater.inflate(R.layout.section_content, parent, false);
                view = new SectionContentHolder(chainContentView);
                return view;

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ChainTheatersAdapter.SectionItem item = data.get(position);

        switch (item.viewType) {

            case VIEW_TYPE_HEADER:

                final ChainTheatersAdapter.SectionHeaderHolder header = (ChainTheatersAdapter.SectionHeaderHolder)holder;
                final ErrorResponse section = item.section;
                header.titleView.setText(section.getName());

                // The banner container is cleared on every bind because holders are recycled. Only
                // headers past position 0 get an ad, and none is added when AdProvider returns
                // null.
                header.bannerLayout.removeAllViews();
                if (position > 0) {
                    View adView = AdProvider.instance.getAdView();
                    if (adView !=null) {
                        header.bannerLayout.addView(adView);
                    }
                }

                if (item.expanded) {
                    header.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_open));
                } else {
                    header.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_close));
                }
                header.headerLayout.setTag(item);
                header.headerLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (v.getTag() != null && v.getTag() instanceof ChainTheatersAdapter.SectionItem) {

                            ChainTheatersAdapter.SectionItem chainItem = (ChainTheatersAdapter.SectionItem) v.getTag();

                            // isOpened updates the rows and reports the old state; the arrow and
                            // the flag are then set to the opposite of it.
                            if (isOpened(chainItem)) {
                                chainItem.expanded = false;
                                header.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_close));
                            } else {
                                header.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_open));

                                // Scroll when the header sits in the lower 30% of the screen
                                float height = context.getResources().getDisplayMetrics().heightPixels * 0.7f;

                                int[] linePosition = new int[2];
                                v.getLocationInWindow(linePosition);

                                // With a 1920-pixel-tall screen the threshold is 1344, so a header
                                // whose top is at window Y 1500 triggers a scroll to the tapped
                                // view's Y within its parent.
                                if ( linePosition[1] > height) {
                                    scrollCallback.scrollToY(Math.round(v.getY()));
                                }
                                chainItem.expanded = true;
                            }

                            v.setTag(chainItem);
                        }
                    }
                });

                break;

            case VIEW_TYPE_CONTENT:

                // Visibility is reset first because a recycled holder may still be showing another
                // section's empty message.
                contentHolder = (SectionContentHolder) holder;
                contentHolder.contentList.setVisibility(View.VISIBLE);
                contentHolder.messageView.setVisibility(View.GONE);
                contentHolder.messageLayout.setVisibility(View.GONE);

                // A new layout manager is attached on every bind, because SectionContentHolder
                // does not set one itself.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                contentHolder.contentList.setLayoutManager(layoutManager);

                // A section with a null or empty chain list falls through to the message branch,
                // which shows the messageError text stored in the row's title.
                if (item.key.equals(SECTION_AFFILIATED) && this.affiliatedChainsList != null && this.affiliatedChainsList.size() > 0) {

                    contentHolder.contentList.setAdapter(this.affiliatedAdapter);
                } else if (item.key.equals(SECTION_NON_AFFILIATED) && this.nonAffiliatedChainsList != null && this.nonAffiliatedChainsList.size() > 0) {
                    contentHolder.contentList.setAdapter(this.nonAffiliatedAdapter);
                } else {
                    contentHolder.contentList.setVisibility(View.GONE);
                    contentHolder.messageLayout.setVisibility(View.VISIBLE);
                    contentHolder.messageView.setText(item.title);
                    contentHolder.messageView.setVisibility(View.VISIBLE);
                    contentHolder.iconView.setVisibility(View.GONE);
                }

                break;

        }
    }

    // Collapses the section and returns true if it was expanded, otherwise expands it and returns false
    private boolean isOpened(ChainTheatersAdapter.SectionItem sectionItem) {

        if (sectionItem.expanded) {

            // Collapsing moves the content rows after the header, up to the next header or the
            // end, back into children. indexOf matches by identity, since SectionItem does not
            // override equals.
            sectionItem.children = new ArrayList<>();
            int position = data.indexOf(sectionItem);
            int nextItemPosition = position + 1;

            int heightToRemove = 0;
            while (data.size() > nextItemPosition && data.get(nextItemPosition).viewType == ChainTheatersAdapter.VIEW_TYPE_CONTENT) {
                // Later rows shift down after each removal, so nextItemPosition stays fixed and
                // the notified range starts where the first removed row was.
                ChainTheatersAdapter.SectionItem child = data.remove(nextItemPosition);
                sectionItem.children.add(child);
                heightToRemove++;
            }

            notifyItemRangeRemoved(nextItemPosition, heightToRemove);

            return true;
        } else {

            int position = data.indexOf(sectionItem);
            int nextItemPosition = position + 1;

            int heightToAdd = 0;
            // Expanding reinserts the stored children in order after the header; unlike in
            // ChainListAdapter, no scroll is requested here.
            for (ChainTheatersAdapter.SectionItem child : sectionItem.children) {
                data.add(nextItemPosition, child);
                heightToAdd++;
                nextItemPosition++;
            }

            // nextItemPosition minus the count equals the header position plus one: a header at 2
            // with one child notifies one item at 3.
            notifyItemRangeInserted(nextItemPosition - heightToAdd, heightToAdd);

            return false;
        }
    }


    @Override
    public int getItemCount() {
        if(data == null)
            return 0;
        return data.size();
    }

    /**
     * Views of a section header: the ad banner container, the title, the tappable row and the
     * arrow.
     */
    static class SectionHeaderHolder extends RecyclerView.ViewHolder {

        public LinearLayout bannerLayout;
        public TextView titleView;
        public LinearLayout headerLayout;
        public ImageView arrowView;

        public SectionHeaderHolder(View itemView) {
            super(itemView);
            bannerLayout = (LinearLayout) itemView.findViewById(R.id.contentBanner);
            titleView = (TextView) itemView.findViewById(R.id.tviSectionTitle);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.llaHeader);
            arrowView = (ImageView) itemView.findViewById(R.id.arrowImageView);
        }
    }

    /**
     * Views of a content row: the nested chain list, plus the empty-section message and its icon.
     */
    public static class SectionContentHolder extends RecyclerView.ViewHolder {

        public LinearLayout contentLayout;
        public RecyclerView contentList;
        public LinearLayout messageLayout;
        public ImageView iconView;
        public TextView messageView;

        public SectionContentHolder(View itemView) {
            super(itemView);

            contentList = (RecyclerView) itemView.findViewById(R.id.rviSectionContent);
            messageLayout = (LinearLayout) itemView.findViewById(R.id.llaMessageSection);
            messageView = (TextView) itemView.findViewById(R.id.tviMessageSection);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llaSectionContent);
            iconView = (ImageView) itemView.findViewById(R.id.iviIconMessageSection);
            // Nested scrolling is off so the inner chain list does not scroll on its own inside
            // the outer list.
            contentList.setNestedScrollingEnabled(false);
        }
    }
}
