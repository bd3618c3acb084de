/*
 * Lists news stories with a formatted publish date, a title and an image, plus the see-more
 * sentinel row. Each story's click target URL is built by filling the {titleSlug} and {id}
 * placeholders of a template string supplied through setNews. The template starts empty, so
 * stories bound before setNews get an empty URL. Taps on the image and on the title both send the
 * story id and that URL to the listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {

    private NewsListener mListener;
    private List<NewsStory> mNewsCards;
    private Context mContext;

    /**
     * Starts as an empty string so that replace() in bindNewsHolder works before setNews is
     * called. setNews must not pass null.
     */
    private String mDeepLinkNewsStoryUrl = "";

    public interface NewsListener {
        void onNewsSelected(String newsId, String url);
        void onShowMoreClicked();
    }

    public NewsAdapter(Context context, List<NewsStory> mDataSet, NewsListener listener) {
        this.mContext = context;
        this.mNewsCards = mDataSet;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        NewsViewHolder holder = createNewsHolder(parent, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NewsViewHolder viewHolder = (NewsViewHolder) holder;

        bindNewsHolder(viewHolder, position);
    }

    public NewsViewHolder createNewsHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_news_home, parent, false);
        NewsViewHolder mh = new NewsViewHolder(v);
        return mh;
    }

    public void bindNewsHolder(NewsViewHolder holder, int position) {

        // Declared final so the anonymous click listeners below can capture it.
        final NewsStory newsStory = mNewsCards.get(position);

        //check if show more item
        if (newsStory.getId().equals(AppUtils.seeMoreLabel)) {
            //hide news info, show seeMore button
            holder.contentLayout.setVisibility(View.GONE);
            // Visibility is set in both branches because recycled holders move between sentinel
            // rows and story rows.
            holder.showMoreLayout.setVisibility(View.VISIBLE);

            holder.showMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onShowMoreClicked();
                }
            });
        } else {
            //hide show more button
            holder.showMoreLayout.setVisibility(View.GONE);
            // Shows the story content again for a holder that may last have displayed the see-more
            // row.
            holder.contentLayout.setVisibility(View.VISIBLE);

            //news publish date
            String publishDateStr = newsStory.getPublishDate();

            //format the publish date
            String newsDate = AppUtils.formatDateLongMonth(publishDateStr);

            //show publish date and title
            holder.subTitleText.setText(newsDate);
            holder.titleText.setText(newsStory.getTitle());

            //max news image size
            int newsImageWidth = 300;

            // The news_item_height dimension is capped at 300 px. For example, 450 px becomes 300
            // and 240 px stays 240.
            int imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.news_item_height);

            if (imageHeight > newsImageWidth) {
                imageHeight = newsImageWidth;
            }

            //set image
            String imageLink = AppUtils.buildImageUrlHeight(newsStory.getMainImage().getUrl(), imageHeight);
            String lowQualityLink = AppUtils.buildImageUrlHeightLowQuality(newsStory.getMainImage().getUrl(), imageHeight);

            ImageLoader.load(holder.newsImage, mContext, (Object) imageLink, lowQualityLink, R.drawable.ic_placeholder_horizontal);


            // String.replace substitutes every occurrence. For example, the template
            // "news/{titleSlug}/{id}" with slug "big-premiere" and id "42" gives
            // "news/big-premiere/42". A null slug or id makes replace throw.
            final String deepLinkUrl = mDeepLinkNewsStoryUrl.replace("{titleSlug}", newsStory.getTitleSlug()).replace("{id}", newsStory.getId());

            //same click action for title and image

            holder.newsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onNewsSelected(newsStory.getId(), deepLinkUrl);
                }
            });

            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onNewsSelected(newsStory.getId(), deepLinkUrl);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        int count = 0;

        // Treats a null list as empty, so the adapter can be attached before any stories arrive.
        if (mNewsCards == null) {
            return 0;
        }

        count = mNewsCards.size();

        return count;
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout newsItemLayout;
        RelativeLayout contentLayout;
        RelativeLayout showMoreLayout;
        ImageView newsImage;
        TextView titleText;
        TextView subTitleText;

        public NewsViewHolder(View itemView) {
            super(itemView);

            newsImage = (ImageView) itemView.findViewById(R.id.ivi_news);
            titleText = (TextView) itemView.findViewById(R.id.tvi_newsTitle);
            subTitleText = (TextView) itemView.findViewById(R.id.tvi_newsSubTitle);
            showMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rla_showMore);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rla_content);
            newsItemLayout = (RelativeLayout) itemView.findViewById(R.id.rla_newsItem);
        }
    }

    // ======== Helpers ========

    public void setNews(List<NewsStory> newsStories, String deepLinkUrl) {
        // Both the list and the URL template change together, and a full rebind applies the new
        // template to every visible row.
        mNewsCards = newsStories;
        mDeepLinkNewsStoryUrl = deepLinkUrl;

        this.notifyDataSetChanged();
    }

}
