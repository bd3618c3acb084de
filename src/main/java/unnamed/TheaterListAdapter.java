/*
 * Builds a flat, expandable list of theaters in which each theater header row can be followed by
 * one showtimes row, and forwards showtime and favorite taps to a TheaterListener. fillOutData
 * turns the theater list into TheaterItem rows in data, placing the showtimes row up front only
 * for favorite theaters. isOpened later moves showtimes rows between data and the header's
 * children list when the header's showtimes area is tapped. getItemViewType reads each row's type,
 * so data and the notify calls must stay in step. Each showtimes row nests its own RecyclerView
 * driven by a TheaterShowtimesAdapter, whose selections come back through onShowtimeSelected.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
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

import lat.fandango.framework.app.common.view.ui.FandangoHeartButton;

public class TheaterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TheaterShowtimesAdapter.ShowtimeClickListener 
{
	/**
	 * Source theaters. This stays null after the two-argument constructor, so setTheaters must run
	 * before fillOutData can iterate it.
	 */
	private List<Theater> mTheaters;
	private final TheaterListener mListener;
	/**
	 * Rows as RecyclerView sees them, in display order: a TYPE_THEATER header, optionally followed
	 * by its TYPE_SHOWTIMES row.
	 */
	private List<TheaterItem> data;
	public static final int TYPE_THEATER = 0;
	public static final int TYPE_SHOWTIMES = 1;
	private final boolean fromChains;
	/**
	 * Captured from the parent in onCreateViewHolder and used by binding and click handlers for
	 * resources and dialogs. It is set only once a holder has been created, and RecyclerView
	 * creates a holder before binding it.
	 */
	private Context mContext;
	
	public interface TheaterListener
	{
		void onShowtimeSelected(Showtime2 showtime, Theater theater);
		public void onTheaterSelected2(Theater theater);
	}
	
	/**
	 * One row in data. For headers, children holds the showtimes row while it is hidden, and
	 * expanded records whether that row is currently in data.
	 */
	public class TheaterItem
	{
		public int type;

		public Theater theater;
		public List<TheaterItem> children;	
		public boolean expanded;
		
		public TheaterItem(int type, Theater theater)
		{
			this.type = type;
			this.theater = theater;
		}		
	}
	
	public class ShowtimesViewHolder extends RecyclerView.ViewHolder
	{
		RecyclerView showtimesRecycler;		

		public ShowtimesViewHolder(View itemView)
		{
			super(itemView);
			showtimesRecycler = (RecyclerView) itemView.findViewById(R.id.movieTimesRecyclerView);
		}
	}
	
	public class TheaterViewHolder extends RecyclerView.ViewHolder
	{
		LinearLayout cardLayout, showtimesLayout, ticketLayout, itemLayout;
		TextView theaterNameText, distanceText, ratingText, seeShowtimesText;
		ImageView ticketIcon, indicatorIcon, distanceIcon;
		FandangoHeartButton heartButton;
		CardView headerCard;
		
		public TheaterViewHolder(View itemView)
		{
			super(itemView);

			ticketLayout = (LinearLayout) itemView.findViewById(R.id.lla_ticket);
			distanceIcon = (ImageView)itemView.findViewById(R.id.iviDistance);
			indicatorIcon = (ImageView)itemView.findViewById(R.id.indicatorShowTimeImageView);
			theaterNameText = (TextView)itemView.findViewById(R.id.tviTheaterName);
			cardLayout = (LinearLayout)itemView.findViewById(R.id.llaTheaterCard);
			itemLayout = (LinearLayout)itemView.findViewById(R.id.itemLayout);
			showtimesLayout = (LinearLayout) itemView.findViewById(R.id.showtimesLayout);
			distanceText = (TextView)itemView.findViewById(R.id.tviDistance);
			ratingText = (TextView)itemView.findViewById(R.id.tviRating);
			ticketIcon = (ImageView)itemView.findViewById(R.id.iviTicket);
			seeShowtimesText = (TextView)itemView.findViewById(R.id.tviSeeShowtimes);
			headerCard = (CardView)itemView.findViewById(R.id.cviHeaderTheater);
			heartButton = (FandangoHeartButton)itemView.findViewById(R.id.heartBtn);
			// The listener is attached once per holder and finds its theater through the tag set
			// in onBindViewHolder, so it follows whatever theater the holder is later rebound to.
			// A missing tag means nothing has been bound yet, and the tap is ignored.
			heartButton.setOnclickListener(new FandangoHeartButton.LikeClickListener()
			{
				@Override
				public void onLikeClick(@org.jetbrains.annotations.NotNull ViewGroup accociatedView)
				{
					Theater theater = (Theater)accociatedView.getTag();
					if(theater == null) {return;}
					mListener.onTheaterSelected2(theater);
				}
			});


		}
	}

	/**
	 * Entry point for taps from the nested showtimes adapters. Only active showtimes reach the
	 * outer listener; inactive ones are dropped.
	 */
	@Override
	public void onShowtimeSelected(Showtime2 showtime, Theater theater)
	{
		if (showtime.isActive())
		{
			mListener.onShowtimeSelected(showtime, theater);
		}
	}

	/**
	 * Starts with no rows; setTheaters must be called to fill them.
	 */
	public TheaterListAdapter(TheaterListener listener, boolean fromChains)
	{
		mListener = listener;
		this.fromChains = fromChains;
		data = new ArrayList<TheaterItem>();
	}
	
	public TheaterListAdapter(List<Theater> theatersList,TheaterListener listener, boolean fromChains)
	{
		mListener = listener;
		this.fromChains = fromChains;
		data = new ArrayList<TheaterItem>();
		mTheaters = theatersList;
		fillOutData();
	}
	
	public void setTheaters(List<Theater> theaters)
	{
		mTheaters = theaters;
		fillOutData();
		notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds data from mTheaters. Each theater gets a header with a single showtimes child.
	 * Favorites start expanded and have that child placed right after the header: theaters [A
	 * favorite, B not] give rows [A header, A showtimes, B header].
	 */
	private void fillOutData()
	{
		data.clear();
		for(Theater theater : mTheaters)
		{
			TheaterItem theaterItem = new TheaterItem(TYPE_THEATER, theater);
			theaterItem.children = new ArrayList<TheaterItem>();
			theaterItem.children.add(new TheaterItem(TYPE_SHOWTIMES, theater));
			if(theater.isFavorite()){theaterItem.expanded = true;}
			data.add(theaterItem);
			if(theater.isFavorite()){data.add(theaterItem.children.get(0));}
		}
	}
	
	/**
	 * Toggles a header's showtimes row and returns true when it was open and is now collapsed.
	 * Collapsing rebuilds children from the TYPE_SHOWTIMES rows directly after the header, removes
	 * them from data and notifies the removed range. Expanding inserts children back after the
	 * header: a header at index 3 with one child gives startInsert 4, countInserted ends at 5, and
	 * 5 - 3 - 1 = 1 inserted row. The caller updates expanded afterwards.
	 */
	private boolean isOpened(TheaterItem data)
	{
		if (data.expanded)
		{
			data.children = new ArrayList<TheaterItem>();
			int headerIndex = this.data.indexOf(data);
			int removeStart = headerIndex + 1;
			int removeCount = 0;
			// The size check comes first so a header in the last position does not read past the
			// end of data.
			while (this.data.size() > headerIndex+1 && this.data.get(headerIndex+1).type == TYPE_SHOWTIMES)
			{
				data.children.add(this.data.remove(headerIndex+1));
				removeCount++;
			}
			notifyItemRangeRemoved(removeStart, removeCount);
			
			return true;
		}
		else
		{
			int indexInsert = this.data.indexOf(data);
			int startInsert = indexInsert + 1;
			int countInserted = startInsert;
			for (TheaterItem child : data.children)
			{
				this.data.add(countInserted,child);
				countInserted++;	
			}
			notifyItemRangeInserted(startInsert, countInserted - indexInsert - 1);
			return false;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		mContext = parent.getContext();
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RecyclerView.ViewHolder viewHolder = null;
		// data holds only the two type constants, so one case sets the holder.
		switch (viewType)
		{
			case TYPE_THEATER:
			{      
				View v = inflater.inflate(R.layout.item_movietimes_movie_theater, parent, false);
				TheaterViewHolder holder = new TheaterViewHolder(v);
				viewHolder = holder;
			}
			break;

			case TYPE_SHOWTIMES:
			{      
				View v = inflater.inflate(R.layout.content_movie_times, parent, false);
				ShowtimesViewHolder holder = new ShowtimesViewHolder(v);
				viewHolder = holder;        
			}
			break;
		}	

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		TheaterItem theaterItem = data.get(position);
		Theater theater = theaterItem.theater;
		
		switch (theaterItem.type)
		{
			case TYPE_THEATER:
			{
				final TheaterViewHolder theaterHolder = (TheaterViewHolder)holder;
				theaterHolder.theaterNameText.setText(theater.getName());
				
				String distanceText = AppUtils.formatCompactNumberText(theater.getDistance(), 0);              
				// The formatted distance is lowercased before display.
				theaterHolder.distanceText.setText(distanceText.toLowerCase());
				// Both branches set visibility so a recycled holder does not keep the ticket area
				// of a previous theater.
				if (theater.isSellingEnabled())
				{
					theaterHolder.ticketIcon.setVisibility(View.VISIBLE);
					theaterHolder.ticketLayout.setVisibility(View.VISIBLE);
					theaterHolder.ticketIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ticket_active));
				}
				else
				{
					theaterHolder.ticketIcon.setVisibility(View.GONE);
					theaterHolder.ticketLayout.setVisibility(View.GONE);
				}

				theaterHolder.heartButton.setChecked(theater.isFavorite());
				// The heart listener attached in the holder constructor reads this tag to learn
				// which theater was tapped.
				theaterHolder.heartButton.setTag(theater);
				// The rating is cleared when either the rating or its average is missing, so a
				// recycled row does not show another theater's value.
				if (theater.getRating() != null && theater.getRating().getAverage() != null)
				{
					theaterHolder.ratingText.setText(AppUtils.formatDecimal(theater.getRating().getAverage()));
				}
				else
				{
					theaterHolder.ratingText.setText("");
				}
				
				// The open state uses the open arrow and secondary text color, and the closed
				// state uses the close arrow and primary color, matching what the click handler
				// sets.
				if (theaterItem.expanded)
				{
					theaterHolder.indicatorIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_open));
					theaterHolder.seeShowtimesText.setTextColor(mContext.getResources().getColor(R.color.textColorSecondary));
				}
				else
				{
					theaterHolder.indicatorIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_close));
					theaterHolder.seeShowtimesText.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
				}
				
				// The TheaterItem travels on the tag so the click handler acts on the row bound
				// now, not on a position captured at bind time.
				theaterHolder.showtimesLayout.setTag(theaterItem);
				
				if (fromChains)
				{
					theaterHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
				}
				else
				{
					theaterHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
				}

				theaterHolder.ticketLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The dialog has a single OK button that only dismisses it.
						final BaseDialogHelper dialogHelper = DialogHelperFactory.createDialogHelper(mContext);
						dialogHelper.showSingleButton(mContext.getString(R.string.txt_tickets_available), "", mContext.getString(R.string.txt_ok),new BaseDialogHelper.OneButtonCallback()
						{
							@Override
							public void onNeutral()
							{
								dialogHelper.dismiss();
							}
						});
					}
				});

				theaterHolder.showtimesLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (v.getTag() == null){return;}
						if (!(v.getTag() instanceof TheaterItem)){return;}

						TheaterItem data = (TheaterItem) v.getTag();
						// isOpened has already moved the rows in data. This block only updates the
						// flag and this header's indicator, without rebinding the header.
						if (isOpened(data))
						{
							data.expanded = false;
							theaterHolder.indicatorIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_close));
							theaterHolder.seeShowtimesText.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
						}
						else
						{
							data.expanded = true;
							theaterHolder.indicatorIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_open));
							theaterHolder.seeShowtimesText.setTextColor(mContext.getResources().getColor(R.color.textColorSecondary));
						}
						v.setTag(data);
					}
				});				
			}
			break;
			
			case TYPE_SHOWTIMES:
			{
				ShowtimesViewHolder showtimesHolder = (ShowtimesViewHolder)holder;
				// A new nested adapter is built on each bind. It receives the theater's amenities
				// as the mode order and its showtimes map, with this adapter as click listener so
				// selections pass through the isActive filter.
				TheaterShowtimesAdapter adapter = new TheaterShowtimesAdapter(theater,theater.amenities, theater.showtimes, TheaterShowtimesAdapter.DEFAULT_MARGIN_DP,this, ShowtimeParser.areAllLate(theater));
				showtimesHolder.showtimesRecycler.setHasFixedSize(true);
				// Nested scrolling is off so the inner list moves with the outer list instead of
				// scrolling on its own.
				showtimesHolder.showtimesRecycler.setNestedScrollingEnabled(false);
				showtimesHolder.showtimesRecycler.setLayoutManager(new LinearLayoutManager(showtimesHolder.showtimesRecycler.getContext()));
				showtimesHolder.showtimesRecycler.setAdapter(adapter);

				if(fromChains)
				{
					showtimesHolder.showtimesRecycler.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
				}
				else
				{
					showtimesHolder.showtimesRecycler.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
				}
			}break;
		}
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return data.get(position).type;
	}

	@Override
	public int getItemCount()
	{
		if (data == null)
		{
			return 0;
		}
		else
		{
			return data.size();
		}
	}
}
