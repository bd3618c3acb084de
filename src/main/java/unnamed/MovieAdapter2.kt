/*
 * Adapter that shows movie posters, titles and heart icons in a RecyclerView backed by a list that
 * setMovies replaces as a whole. onCreateViewHolder inflates item_movie_home and onBindViewHolder
 * casts to MovieViewHolder and fills it through bindMovie. Each bind stores the Movie in the
 * clickable views' tags, so click handlers read the movie the recycled row currently shows. They
 * pass its id and name to MovieActionListener: the heart calls onMovieClick, and the content area
 * calls onFavoriteClick with false.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class MovieAdapter2(
        private val context: Context,
        private var movies: List<Movie>,
        private val listener: MovieActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MovieViewHolder and the
        // adapter uses a single view type.
        bindMovie(holder as MovieViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.createMovieViewHolder(parent, viewType)
    }

    fun createMovieViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_movie_home, parent, false)
        return MovieViewHolder(item)
    }

    fun bindMovie(holder: MovieViewHolder, position: Int) {
        val movie = _getItem(position)
        // The poster loads only when posterImage and its url are non-null and the url is
        // non-empty; otherwise the ImageView is left as it was.
        if (movie.posterImage != null) {
            if (movie.posterImage.url != null) {
                if (movie.posterImage.url != "") {
                    val metrics = context.resources.displayMetrics

                    // getDimension returns pixels, rounded to a whole width (for example 120.4
                    // becomes 120), and it is passed to the URL builder together with the screen
                    // density.
                    val imageUrl = AppUtils.buildImageUrlScaled(movie.posterImage.url,
                            Math.round(context.resources.getDimension(R.dimen.movie_item_fragment_width)),
                            metrics.density)
                    // A low-quality URL built from the same width goes to ImageLoader alongside
                    // the full URL, and ic_placeholder_vertical is the placeholder.
                    val lowUrl = AppUtils.buildImageUrlWidthLowQuality(movie.posterImage.url,
                            Math.round(context.resources.getDimension(R.dimen.movie_item_fragment_width)))
                    ImageLoader.load(holder.ivi_movie, context, imageUrl, lowUrl, R.drawable.ic_placeholder_vertical)
                }
            }
        }

        // Visibility and icon are reset on every bind because holders are reused: a filled heart
        // for favorites, an empty one otherwise.
        holder.ivi_favoriteHeart.visibility = View.VISIBLE
        if (movie.isFavorite) {
            holder.ivi_favoriteHeart.setImageDrawable(context.resources.getDrawable(R.drawable.ic_heart))
        } else {
            holder.ivi_favoriteHeart.setImageDrawable(context.resources.getDrawable(R.drawable.ic_heart_empty))
        }
        // The tag is rewritten on each bind, so a click always reports the movie now bound, not
        // the one the holder first showed.
        holder.ivi_favoriteHeart.tag = movie
        holder.ivi_favoriteHeart.setOnClickListener { v ->
            if (v.tag != null || v.tag is Movie) {
                val favoriteMovie = v.tag as Movie
                val id = favoriteMovie.id
                val name = favoriteMovie.name
                listener.onMovieClick(id, name)
            }
        }

        // The title is set directly from movie.name, with no fallback.
        holder.tvi_movieTitle.text = movie.name

        holder.lla_content.tag = movie
        holder.lla_content.setOnClickListener { v ->
            if (v.tag != null || v.tag is Movie) {
                val favoriteMovie = v.tag as Movie
                val id = favoriteMovie.id
                val name = favoriteMovie.name
                listener.onFavoriteClick(id, name, false)
            }
        }
    }

    override fun getItemCount(): Int {
        return movies.size
    }

    /**
     * Replaces the list reference and redraws every row with notifyDataSetChanged, without
     * computing individual changes.
     */
    fun setMovies(movies: List<Movie>) {
        this.movies = movies
        this.notifyDataSetChanged()
    }

    /**
     * List indexing throws IndexOutOfBoundsException if the position is outside the current list.
     */
    private fun _getItem(position: Int): Movie {
        return movies[position]
    }

    /**
     * Looks up the row's child views once and caches them for reuse across binds.
     */
    inner class MovieViewHolder : RecyclerView.ViewHolder {
        internal var ivi_movie: ImageView
        internal var tvi_movieTitle: TextView
        internal var lla_movieStatus: LinearLayout
        internal var lla_content: LinearLayout
        internal var lla_contentItem: LinearLayout
        internal var ivi_favoriteHeart: ImageView

        constructor(itemView: View) : super(itemView) {
            ivi_movie = itemView.findViewById(R.id.ivi_movie)
            tvi_movieTitle = itemView.findViewById(R.id.tvi_movieTitle)
            lla_movieStatus = itemView.findViewById(R.id.lla_movieStatus)
            // This field is found by R.id.rla_content, and it is the view whose click calls
            // onFavoriteClick.
            lla_content = itemView.findViewById(R.id.rla_content)
            lla_contentItem = itemView.findViewById(R.id.contentItem)
            ivi_favoriteHeart = itemView.findViewById(R.id.ivi_favoriteHeart)
        }
    }

    interface MovieActionListener {
        fun onMovieClick(id: String, title: String)

        fun onFavoriteClick(id: String, title: String, visibility: Boolean)

    }
}
