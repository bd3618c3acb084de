/*
 * Holds the views of a section content row: a nested list for the section's items, plus a message
 * area with text, an icon and a button to turn on location. The constructor gives the nested list
 * a vertical LinearLayoutManager and stops it from taking part in nested scrolling with its
 * parent, so the list is ready before any adapter is attached.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SectionContentViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView contentList;
    public LinearLayout contentLayout;
    public LinearLayout messageLayout;
    public TextView messageText;
    public Button activateGeoButton;
    public ImageView messageIcon;

    public SectionContentViewHolder(View itemView) {
        super(itemView);

        contentList = (RecyclerView) itemView.findViewById(R.id.rviSectionContent);
        messageText = (TextView) itemView.findViewById(R.id.tviMessageSection);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.llaSectionContent);
        messageLayout = (LinearLayout) itemView.findViewById(R.id.llaMessageSection);
        activateGeoButton = (Button) itemView.findViewById(R.id.btnActivateGeo);
        messageIcon = (ImageView) itemView.findViewById(R.id.iviIconMessageSection);
        contentList.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        contentList.setLayoutManager(llm);

    }
}
