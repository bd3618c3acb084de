/*
 * Drives the news list from a News object, showing its stories interleaved with ad slots. Each
 * position lookup calls getItemsWithAds again, and the item's class picks the view type. A
 * NewsStory row gets its title, date, image and a click that builds a deep link from the News
 * template. Any other item becomes an ad row holding the banner from AdProvider. Clicks leave
 * through NewsClickListener with the link and the story id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; getItemViewType returns only these two values.
     */
    private static final int NEWS_TYPE = 0;
    private static final int AD_TYPE = 1;

    Context context;
    News news;
    NewsClickListener listener;

    public interface NewsClickListener {
        void onNewsStoryClicked(String url, String identifier);
    }

    public NewsAdapter2(Context context, News news, NewsClickListener listener) {
        this.context = context;
        this.news = news;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view;

        switch (viewType) {
            case NEWS_TYPE:
                view = layoutInflater.inflate(R.layout.news_item, viewGroup, false);
                return new NewsViewHolder(view);
            case AD_TYPE:
                view = layoutInflater.inflate(R.layout.layout_fandango_ad, viewGroup, false);
                return new AdViewHolder(view);
            default:
                // Not reached through getItemViewType, which yields only the two types above.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = getItem(position);

        if (obj instanceof NewsStory) {

            final NewsViewHolder newsHolder = (NewsViewHolder) holder;

            final NewsStory story = (NewsStory) obj;
            String dateFormatted = story.getPublishDate();
            newsHolder.dateText.setText(AppUtils.formatDateLongMonth(dateFormatted));
            newsHolder.titleText.setText(story.getTitle());
            // The image is requested at the news row height together with a low-quality variant of
            // it. The main image's URL is read without a null check, so every story shown here
            // needs a main image.
            final String url = AppUtils.buildImageUrlHeight(story.getMainImage().getUrl(), Math.round(context.getResources().getDimension(R.dimen.news_item_height)));
            final String lowQualityUrl = AppUtils.buildImageUrlHeightLowQuality(story.getMainImage().getUrl(), Math.round(context.getResources().getDimension(R.dimen.news_item_height)));
            ImageLoader.load(newsHolder.image, context, (Object) url, lowQualityUrl, R.drawable.ic_placeholder_horizontal);
            // The deep-link template is filled for each story. For example, a template ending in
            // {titleSlug}/{id}, with slug "new-trailer" and id "42", ends in new-trailer/42. This
            // link, not the image URL, goes to the click listener.
            final String shareUrl = this.news.getDeepLinkNewsStoryUrl().replace("{titleSlug}", story.getTitleSlug()).replace("{id}", story.getId());
            newsHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startNewsWebActivity(shareUrl, story.getId());
                }
            });
            // The share label is hidden on every story row.
            newsHolder.shareText.setVisibility(View.GONE);
        } else if (obj instanceof AdConfig2) {

            final AdViewHolder adHolder = (AdViewHolder) holder;

            // The banner from AdProvider is placed in the slot after the existing children are
            // removed, so a recycled holder never stacks two. A null banner leaves whatever the
            // container already shows.
            View banner = AdProvider.instance.getAdView();
            if (banner != null) {
                adHolder.bannerContainer.removeAllViews();
                adHolder.bannerContainer.addView(banner);
            }
        }
    }

    /**
     * Offers the URL as plain text through a system chooser titled with the app name.
     */
    public void shareNews(String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.app_name)));
    }

    private void startNewsWebActivity(String url, String id) {
        listener.onNewsStoryClicked(url, id);
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a NewsStory, including AdConfig2, counts as an ad.
        Object item = getItem(position);
        if (item instanceof NewsStory) {
            return NEWS_TYPE;
        }

        return AD_TYPE;
    }

    public Object getItem(int position) {
        // Rebuilds the list of stories and ads from the current News on every call and indexes
        // into it; news must be non-null.
        return news.getItemsWithAds().get(position);
    }

    @Override
    public int getItemCount() {
        // A null News means no rows. A News whose stories are unparsed also gives zero rows,
        // because getItemsWithAds then returns an empty list.
        if (news == null) {
            return 0;
        }
        return news.getItemsWithAds().size();
    }

    /**
     * Swaps the data source and redraws all rows.
     */
    public void setNews(News news) {
        this.news = news;
        notifyDataSetChanged();
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView image;
        TextView dateText;
        TextView titleText;
        TextView shareText;


        public NewsViewHolder(View view) {
            super(view);

            this.container = (LinearLayout) view.findViewById(R.id.llaNews);
            this.image = (ImageView)view.findViewById(R.id.iviNews);
            this.titleText = (TextView)view.findViewById(R.id.tviNewsTitle);
            this.dateText = (TextView)view.findViewById(R.id.tviDate);
            this.shareText = (TextView)view.findViewById(R.id.tviShare);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bannerContainer;
        View divider;

        public AdViewHolder(View view) {
            super(view);
            bannerContainer = (LinearLayout) view.findViewById(R.id.contentBanner);
            divider = view.findViewById(R.id.lineDividerView);
        }
    }

}
