/*
 * Lists a theater's showtimes grouped by mode, one row per key in the mode order list, each row
 * holding a grid filled by a MovieTimeAdapter. bindModeHolder looks up the row's times in the mode
 * map, rewrites the label of late variants and indents the grid further when a late marker is
 * shown. Clicks from the grids come back through onMovieTimeClicked and are passed on with this
 * adapter's theater attached.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;

public class TheaterShowtimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MovieTimeAdapter.MovieTimeClickListener
{
	private List<String> mModesOrder;
	/**
	 * Showtimes keyed by mode; an order key missing here produces a hidden row.
	 */
	private HashMap<String, List<Showtime2>> mMovieTimesMode;
	private boolean mOnlyTrasnoche = false;
	private Theater theater;

	public interface ShowtimeClickListener {
		void onShowtimeSelected(Showtime2 showtime, Theater theater);
	}
	
	ShowtimeClickListener mListener;
	/**
	 * Set in createModeHolder and needed by bindModeHolder for the inner adapter, so a holder must
	 * be created before any bind.
	 */
	Context context;

	final int mBaseMarginDp;
	public static final int ITEM_DEFAULT_VALUE = 0;
	public static final int DEFAULT_MARGIN_DP = 29;

	String mTitle = "";

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType)
	{
		return createModeHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindModeHolder((MovieTypeViewHolder) holder, position);
	}

	public TheaterShowtimesAdapter(Theater theater, List<String> modesOrder, HashMap<String, List<Showtime2>> movieTimesMode,
								   int baseMarginDp, ShowtimeClickListener listener, boolean onlyTrasnoche)
	{
		mModesOrder = modesOrder;
		mMovieTimesMode = movieTimesMode;
		mBaseMarginDp = baseMarginDp;
		mListener = listener;
		this.theater = theater;
		mOnlyTrasnoche = onlyTrasnoche;
	}

	@Override
	public void onMovieTimeClicked(Showtime2 showtime)
	{
		mListener.onShowtimeSelected(showtime, theater);
	}

	public MovieTypeViewHolder createModeHolder(ViewGroup parent, int viewType)
	{
		context = parent.getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View movieTimeView = inflater.inflate(R.layout.item_movie_times, parent, false);
		MovieTypeViewHolder viewHolder = new MovieTypeViewHolder(movieTimeView);
		return viewHolder;
	}

	public void bindModeHolder(MovieTypeViewHolder holder, int position)
	{
		String mode = mModesOrder.get(position);
		List<Showtime2> times = mMovieTimesMode.get(mode);
		// A mode with no times stays an item but is hidden, so getItemCount still counts it.
		if (times == null || times.size() == 0)
		{
			holder.itemView.setVisibility(View.GONE);
			return;
		}
		holder.itemView.setVisibility(View.VISIBLE);

		boolean hasBase = true;
		// A late variant's label is rewritten. With mode 2D(+late), baseMode is 2D. If only late
		// showings exist, or 2D is not a key, the label becomes "2D ". If 2D is also a key, the
		// whole label becomes empty.
		if (mode.contains("(+late)"))
		{
			String baseMode = mode.substring(0, mode.indexOf("(+late)"));
			hasBase = mMovieTimesMode.containsKey(baseMode);
			if (mOnlyTrasnoche)
			{
				mode = mode.replace("(+late)", " ");
			} else if (hasBase)
			{
				mode = mode.replace(baseMode + "(+late)", "");
			} else
			{
				mode = mode.replace("(+late)", " ");
			}
		}

		((MovieTypeViewHolder) holder).typeText.setText(mode);
		int margin = mBaseMarginDp;
		String late = times.get(ITEM_DEFAULT_VALUE).getLate();
		// A non-empty late value on the first showtime shows the moon icon. When a base mode
		// exists it also adds 22 dp of indent: 29 + 22 = 51 dp, which at density 2.0 is 102 px
		// after truncation to int.
		if (late != null && late.length() > 0)
		{
			((MovieTypeViewHolder) holder).moonIcon.setVisibility(View.VISIBLE);
			margin = hasBase ? mBaseMarginDp + 22 : mBaseMarginDp;
		} else
		{
			((MovieTypeViewHolder) holder).moonIcon.setVisibility(View.GONE);
		}


		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		final float scale = ((MovieTypeViewHolder) holder).timesLayout.getContext().getResources()
				.getDisplayMetrics().density;

		int marginPx = (int) (scale * margin);
		params.setMargins(marginPx, 0, 0, 0);
		((MovieTypeViewHolder) holder).timesLayout.setLayoutParams(params);
		((MovieTypeViewHolder) holder).timesGrid.setAdapter(new MovieTimeAdapter(context,
				times, this));
	}

	@Override
	public int getItemCount()
	{
		// A null order list means no rows.
		if (mModesOrder == null)
		{
			return 0;
		} else
		{
			return mModesOrder.size();
		}
	}
}
