/*
 * Holds the views of a section header row that also has a banner area. The constructor looks up
 * the banner container, title text, arrow image and header layout once, so binding code can use
 * them directly through public fields.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BannerHeaderViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout bannerContainer;
    public TextView titleText;
    public ImageView arrowImage;
    public LinearLayout headerLayout;

    public BannerHeaderViewHolder(View itemView) {
        super(itemView);
        bannerContainer = (LinearLayout) itemView.findViewById(R.id.contentBanner);
        titleText = (TextView) itemView.findViewById(R.id.tviSectionTitle);
        arrowImage = (ImageView) itemView.findViewById(R.id.arrowImageView);
        headerLayout = (LinearLayout) itemView.findViewById(R.id.llaHeader);
    }
}
