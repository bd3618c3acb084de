/*
 * Builds a collapsible two-section theater list: a favorites section and a nearby section, each
 * made of a header row followed by a content row. setTheaters rebuilds the flat data list of
 * RowItem entries and hands each section's theaters to its own TheaterAdapter4. The content row
 * attaches that adapter to a nested RecyclerView, or shows a message when the section is empty.
 * Tapping a header moves its content rows out of data into the header's children list and back
 * again, with range notifications. Theater taps and heart toggles from the nested adapters come
 * back here and are forwarded to the two outside listeners.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TheaterSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TheaterAdapter4.TheaterActionListener {

    public static final String FAVORITE_SECTION_ID = "favorite_theaters";
    public static final String CLOSE_SECTION_ID = "close_theaters";
    public static final int SECTION_HEADER_TYPE = 0;
    public static final int SECTION_CONTENT_TYPE = 1;
    public Context context;
    /**
     * One nested adapter per section, created once and refilled by setTheaters. Both use this
     * class as their action listener.
     */
    TheaterAdapter4 favoriteAdapter;
    TheaterAdapter4 closeAdapter;
    /**
     * The content holder bound most recently; it is overwritten on every content bind.
     */
    SectionContentHolder contentHolder;
    SectionListener sectionListener;
    /**
     * Section descriptors, rebuilt on each setTheaters call. ErrorResponse is used here for its
     * type, name and message fields.
     */
    private List<ErrorResponse> sections;
    /**
     * The flat rows currently shown. A header is followed by its content rows while expanded and
     * stands alone while collapsed.
     */
    private List<RowItem> data;
    private List<Theater> favoriteTheaters;
    private List<Theater> closeTheaters;
    ScrollCallback scrollListener;
    TheaterListFragment.OnTheaterListListener detailsListener;

    public TheaterSectionAdapter(Context context, ScrollCallback scrollView, TheaterListFragment.OnTheaterListListener detailsListener, SectionListener sectionListener) {
        this.context = context;
        this.data = new ArrayList<>();
        this.sectionListener = sectionListener;
        this.favoriteAdapter = new TheaterAdapter4(context, this, false);
        this.closeAdapter = new TheaterAdapter4(context, this, false);
        this.scrollListener = scrollView;
        this.detailsListener = detailsListener;
    }

    /**
     * The order here fixes the order on screen: favorites first, nearby second. In the nearby
     * message each "#" is replaced by the app name.
     */
    private void fillOutSection() {
        this.sections = new ArrayList<>();
        ErrorResponse favoriteSection = new ErrorResponse();
        favoriteSection.setType(FAVORITE_SECTION_ID);
        favoriteSection.setName(context.getResources().getString(R.string.txt_favorite_theaters));
        favoriteSection.setMessage(context.getResources().getString(R.string.txt_no_favorite_theaters));
        sections.add(favoriteSection);
        ErrorResponse closeSection = new ErrorResponse();
        closeSection.setType(CLOSE_SECTION_ID);
        closeSection.setName(context.getResources().getString(R.string.txt_close_theaters));
        String messageText = context.getString(R.string.txt_no_close_theaters);
        messageText = messageText.replace("#", context.getString(R.string.appName));

        closeSection.setMessage(messageText);
        sections.add(closeSection);
    }

    /**
     * Both lists must be non-null, since addAll reads them. Copies go into Object lists for the
     * nested adapters. Every section is rebuilt expanded, so any earlier collapsed state is lost.
     */
    public void setTheaters(List<Theater> favoriteTheaters, List<Theater> closeTheaters) {
        fillOutSection();
        this.favoriteTheaters = favoriteTheaters;
        this.closeTheaters = closeTheaters;
        List<Object> data = new ArrayList<>();
        data.addAll(this.favoriteTheaters);
        this.favoriteAdapter.setTheaters(data);
        data = new ArrayList<>();
        data.addAll(this.closeTheaters);
        this.closeAdapter.setTheaters(data);
        this.data.clear();
        for (int i = 0; i < sections.size(); i++) {
            ErrorResponse section = sections.get(i);
            RowItem headerItem = new RowItem(SECTION_HEADER_TYPE, section);
            headerItem.children = new ArrayList<>();
            // The content row carries the section's empty message and id, which onBindViewHolder
            // uses to pick an adapter or show the message.
            headerItem.children.add(new RowItem(SECTION_CONTENT_TYPE, section.getMessage(), section.getType()));

            this.data.add(headerItem);
            // Headers start expanded, so the first click on a header collapses it.
            headerItem.expanded = true;
            for (RowItem child:headerItem.children) {
                this.data.add(child);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case SECTION_HEADER_TYPE:
                view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.section_header, parent, false);
                holder = new SectionHeaderHolder(view);
                break;
            case SECTION_CONTENT_TYPE:
                view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.section_content, parent, false);
                holder = new SectionContentHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final RowItem item = data.get(position);
        switch (item.type) {
            case SECTION_HEADER_TYPE:
                final SectionHeaderHolder sectionHeaderHolder = (SectionHeaderHolder) holder;
                ErrorResponse section = item.section;
                if (item.expanded)
                    sectionHeaderHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_open));
                else
                    sectionHeaderHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_close));
                sectionHeaderHolder.titleText.setText(section.getName());
                // The RowItem is put on the header layout as a tag, so the click handler reads the
                // item from the view.
                sectionHeaderHolder.headerLayout.setTag(item);

                sectionHeaderHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null || !(v.getTag() instanceof RowItem)) {
                            return;
                        }
                        RowItem headerItem = (RowItem) v.getTag();
                        // isOpened does the toggle itself: when expanded it collapses and returns
                        // true, otherwise it reinserts the rows and returns false. The arrow and
                        // the expanded flag are updated here afterwards.
                        if (isOpened(headerItem)) {
                            headerItem.expanded = false;
                            sectionHeaderHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_close));
                        } else {
                            sectionHeaderHolder.arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_open));
                            // scroll to the header when it was expanded in the lower part of the screen
                            float maxHeight = context.getResources().getDisplayMetrics().heightPixels *0.7f;
                            int[] position = new int[2];
                            v.getLocationInWindow(position);
                            // The header's y position in the window is compared with 70% of the
                            // screen height. On a 2000 px screen the limit is 1400, so a header at
                            // 1500 triggers scrollToY with the header's y within its parent.
                            if (position[1] > maxHeight) {
                                scrollListener.scrollToY(Math.round(v.getY()));
                            }
                            headerItem.expanded = true;
                        }

                        // Stores the same updated RowItem back on the view.
                        v.setTag(headerItem);
                    }
                });
                break;
            case SECTION_CONTENT_TYPE:
                contentHolder = (SectionContentHolder) holder;
                contentHolder.contentList.setVisibility(View.VISIBLE);
                contentHolder.messageLayout.setVisibility(View.GONE);

                // A new vertical LayoutManager is set on every bind.
                LinearLayoutManager llm = new LinearLayoutManager(context);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                contentHolder.contentList.setLayoutManager(llm);
                // The nested adapter is used only when its section has theaters. The break leaves
                // the switch with the list visible and the message hidden.
                if (item.sectionId.equals(FAVORITE_SECTION_ID) && favoriteTheaters != null && favoriteTheaters.size() > 0) {
                    contentHolder.contentList.setAdapter(favoriteAdapter);
                    break;
                }

                if (item.sectionId.equals(CLOSE_SECTION_ID) && closeTheaters != null && closeTheaters.size() > 0) {
                    contentHolder.contentList.setAdapter(closeAdapter);
                    break;
                }

                // Reached when the section's theater list is empty or null: the list is hidden and
                // the section's message is shown.
                contentHolder.contentList.setVisibility(View.GONE);
                contentHolder.messageLayout.setVisibility(View.VISIBLE);
                contentHolder.messageText.setText(item.title);
                // The nearby section sets its own icon and shows a button that calls
                // onActivateLocation. The favorites section restores the icon saved when the
                // holder was created, because a recycled holder may still show the nearby icon.
                if (item.sectionId.equals(CLOSE_SECTION_ID)) {
                    contentHolder.messageIcon.setImageResource(R.drawable.rectangle_path);
                    contentHolder.activateGeoButton.setVisibility(View.VISIBLE);
                    contentHolder.activateGeoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sectionListener.onActivateLocation();
                        }
                    });
                    contentHolder.messageText.setText(item.title);
                } else {
                    contentHolder.messageIcon.setImageDrawable(contentHolder.defaultMessageIcon);
                    contentHolder.activateGeoButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    // Collapses an expanded section (returns true) or re-inserts its stored rows (returns false).
    private boolean isOpened(RowItem headerItem) {
        int position = 0;
        if (headerItem.expanded) {
            headerItem.children = new ArrayList<>();
            int rowSize = 0;
            // Collapse removes every consecutive content row after the header and keeps them in
            // children. For example, with data [H1, C1, H2, C2], collapsing H1 removes C1 and
            // reports one removed item at position 1.
            position = data.indexOf(headerItem);
            while (data.size() > position + 1 && data.get(position + 1).type == SECTION_CONTENT_TYPE) {
                headerItem.children.add(data.remove(position + 1));
                rowSize++;
            }
            notifyItemRangeRemoved(position + 1, rowSize);
            return true;
        }
        // Expand puts the stored children back right after the header, in order, and reports that
        // many inserted rows. The children list stays set and is replaced on the next collapse.
        position = data.indexOf(headerItem);
        int insertPos = position + 1;
        for (RowItem child : headerItem.children) {
            data.add(insertPos, child);
            insertPos++;
        }
        // insertPos - position - 1 equals the number of children inserted: a header at 2 with one
        // child starts insertPos at 3, ends at 4, and gives a count of 1.
        notifyItemRangeInserted(position + 1, insertPos - position - 1);
        return false;
    }

    @Override
    public int getItemCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public void onTheaterSelected(Theater theater) {
        this.detailsListener.onChainSelected(theater);
    }

    @Override
    public void onChainSelected(Theater theater) {
        sectionListener.onChainSelected(theater);
    }

    public interface SectionListener {
        void onActivateLocation();

        void onChainSelected(Theater theater);
    }

    /**
     * Views of a section header row: the title, the open/closed arrow and the clickable header
     * layout.
     */
    static class SectionHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView arrowImage;
        public LinearLayout headerLayout;

        public SectionHeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tviSectionTitle);
            arrowImage = (ImageView) itemView.findViewById(R.id.arrowImageView);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.llaHeader);
        }

    }

    public static class SectionContentHolder extends RecyclerView.ViewHolder {
        public RecyclerView contentList;
        public LinearLayout contentLayout;
        public LinearLayout messageLayout;
        public TextView messageText;
        public Button activateGeoButton;
        public ImageView messageIcon;
        /**
         * The icon the layout starts with, saved so a favorites message row can restore it after a
         * nearby row changed it.
         */
        private Drawable defaultMessageIcon;

        public SectionContentHolder(View itemView) {
            super(itemView);
            contentList = (RecyclerView) itemView.findViewById(R.id.rviSectionContent);
            messageText = (TextView) itemView.findViewById(R.id.tviMessageSection);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llaSectionContent);
            messageLayout = (LinearLayout) itemView.findViewById(R.id.llaMessageSection);
            activateGeoButton = (Button) itemView.findViewById(R.id.btnActivateGeo);
            messageIcon = (ImageView) itemView.findViewById(R.id.iviIconMessageSection);
            defaultMessageIcon = messageIcon.getDrawable();
            contentList.setNestedScrollingEnabled(false);
        }
    }

    /**
     * One flat row. Headers use type and section, plus expanded and children for the collapse
     * state. Content rows use title as the empty-section message and sectionId to choose an
     * adapter.
     */
    public static class RowItem {
        public int type;
        public ErrorResponse section;
        public List<RowItem> children;
        public String sectionId;
        public String title;
        public boolean expanded;

        public RowItem(int type, ErrorResponse section) {
            this.type = type;
            this.section = section;
        }

        public RowItem(int type, String title, String sectionId) {
            this.type = type;
            this.sectionId = sectionId;
            this.title = title;
        }
    }
}
