package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * RecyclerView Adapter class to bind news to a view.
 *
 * @param newsList the news to be displayed.
 * @param mListener listener that receives objects associated to a certain newsItem.
 */
class NewsAdapter3(val context: Context, var newsList: ArrayList<NewsItem>, val mListener: OnNewsClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createViewHolder is the only source of holders.
        bindNewsItem(holder as NewsViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return parent.createViewHolder(viewType)
    }

    /**
     * Creates a new ViewHolder instance for the RecyclerView items.
     */
    fun ViewGroup.createViewHolder(@Suppress("UNUSED_PARAMETER") viewType: Int): NewsViewHolder {
        // Inflates with the parent's own context
        val itemView = LayoutInflater.from(this.context).inflate(R.layout.news_item, this, false)
        return NewsViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return newsList.size
    }

    /**
     * Binds an API news item to the viewHolder.
     */
    fun bindNewsItem(viewHolder: NewsViewHolder, position: Int) {
        val newsItem = getNews(position)
        viewHolder.tviNewsTitle.text = newsItem.title
        // The dimension is in pixels and is rounded to an Int, e.g. 120.6 becomes 121, before both
        // URL builders receive it.
        val width = Math.round(context.resources.getDimension(R.dimen.news_item_height))
        val imageUrl = AppUtils.buildImageUrlHeight(newsItem.mainImage, width)
        // The lower-quality URL is passed to the loader alongside the main one, with the
        // horizontal placeholder drawable.
        val imageUrlFallback = AppUtils.buildImageUrlHeightLowQuality(newsItem.mainImage, width)
        ImageLoader.load(viewHolder.iviNews, context, imageUrl, imageUrlFallback,
                R.drawable.ic_placeholder_horizontal)
        val publication = newsItem.publisedInCountry
        viewHolder.tviDate.text = AppUtils.formatEpochDate(publication.date)
        // The item is looked up by adapterPosition at click time instead of capturing position, so
        // after insertions or removals the click still matches the row shown.
        viewHolder.llaNews.setOnClickListener { _ ->
            val clickedPosition = viewHolder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val clickedItem = newsList[clickedPosition]
            mListener.onNewsClicked(clickedItem.publisedInCountry.url, clickedItem.objectID.toString(),
                    clickedItem.title)
        }
    }

    /**
     * Gets a News API model from a RecyclerView position.
     */
    fun getNews(index: Int): NewsItem {
        return newsList[index]
    }

    /**
     * The adapter's own list instance is kept. Passing this.newsList itself would clear it before
     * copying and leave it empty.
     */
    fun replaceNews(newsList: List<NewsItem>) {
        this.newsList.clear()
        this.newsList.addAll(newsList)
        // This is a full refresh, so every visible row rebinds and no item animations run.
        notifyDataSetChanged()
    }

    /**
     * RecyclerView ViewHolder memory optimization of the item view.
     */
    class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iviNews: ImageView
        var tviNewsTitle: TextView
        var tviDate: TextView
        val llaNews: LinearLayout

        /**
         * Each view is looked up once per holder, so rebinding avoids repeated findViewById calls.
         */
        init {
            iviNews = view.findViewById(R.id.iviNews)
            tviNewsTitle = view.findViewById(R.id.tviNewsTitle)
            tviDate = view.findViewById(R.id.tviDate)
            llaNews = view.findViewById(R.id.llaNews)
        }
    }


    /**
     * Interface definition for a callback to be invoked for the click behaviour of a News item view.
     */
    interface OnNewsClickListener {
        /**
         * newsId is the item's objectID converted to a string.
         */
        fun onNewsClicked(articleUrl: String, newsId: String, newsTitle: String)
    }
}
