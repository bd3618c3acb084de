/*
 * Builds a collapsible list of theater sections, each a header row followed by one content row.
 * Each content row is filled by one of three shared inner adapters, chosen by the section's type
 * string. rebuildData turns sections into SectionItem rows in data, all expanded, and tapping a
 * header runs isOpened, which moves the content row between data and the header's children. The
 * adapter also listens to the inner adapters and passes showtime and favorite events on to its
 * SectionListener. With the three-argument constructor, sections start null and no rows exist
 * until setSections supplies a list.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

// Includes adapter for theater sections.
public class TheaterSectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TheaterListAdapter.TheaterListener,ChainListAdapter.ChainListener,TheaterAdapter4.TheaterActionListener
{
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_CONTENT = 1;
	
	private final Context mContext;
	private final SectionListener mListener;
	
	/**
	 * Display rows in order. getItemViewType reads each row's type, so the notify calls must match
	 * every change made here.
	 */
	private List<SectionItem> data;	
	
	List<TheaterFilter> sections;

	/**
	 * Created once and reused for every favorite, close and chains content row; each bind replaces
	 * their data.
	 */
	TheaterListAdapter favoriteAdapter, closeAdapter;
	ChainListAdapter chainsAdapter;
	
	
	public interface SectionListener
	{
		void onTicketsRequested();
		void onShowtimeSelected(Showtime2 showtime, Theater theater);
		public void onTheaterSelected2(Theater theater);
	}
	
	public static class SectionItem
	{
		public int type;
		public TheaterFilter section;
		public List<SectionItem> children;	
		public boolean expanded;
		
		public SectionItem(int type, TheaterFilter section)
		{
			this.type = type;
			this.section = section;
		}
		
	}
	
	

	public TheaterSectionsAdapter(Context context, List<TheaterFilter> sections, ScrollCallback scrollCallback, SectionListener listener)
	{
		mContext = context;
		mListener = listener;
		this.sections = sections;			
		data = new ArrayList<SectionItem>();
		
		favoriteAdapter = new TheaterListAdapter(this,false);
		closeAdapter = new TheaterListAdapter(this,false);		
		chainsAdapter = new ChainListAdapter(mContext, 1, scrollCallback,this);

		// Sections are null when called from the shorter constructor, and in that case data stays
		// empty.
		rebuildData();

	}
	
	public TheaterSectionsAdapter(Context context, ScrollCallback scrollCallback, SectionListener listener)
	{
		this(context, null, scrollCallback, listener);
	}
	
	@Override
	public void onShowtimeSelected(Showtime2 showtime, Theater theater)
	{
		mListener.onShowtimeSelected(showtime, theater);
	}
	
	/**
	 * A null list is ignored and the current rows are kept; otherwise every row is rebuilt and
	 * redrawn.
	 */
	public void setSections(List<TheaterFilter> sections)
	{
		if (sections == null)
		{
			return;
		}
		this.sections = sections;

		rebuildData();	
		notifyDataSetChanged();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder = null;
		switch (viewType)
		{
			case TYPE_HEADER:
			{      
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.section_header, parent, false);
				BannerHeaderViewHolder holder = new BannerHeaderViewHolder(v);
				viewHolder = holder;        
			}break;
			
			case TYPE_CONTENT:
			{      
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.section_content, parent, false);
				SectionContentViewHolder holder = new SectionContentViewHolder(v);
				viewHolder = holder;        
			}break;
		}		
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		SectionItem sectionItem = data.get(position);
		final TheaterFilter section = sectionItem.section;
		// Rows without a section are left unbound.
		if (section == null)
		{
			return;
		}
		
		switch (sectionItem.type)
		{
			case TYPE_HEADER:
			{
				final BannerHeaderViewHolder header = (BannerHeaderViewHolder)holder;
				header.titleText.setText(section.getName());

				// load a banner for every header except the first one
				if (position > 0)
				{
					// Old banner views are removed first because a recycled header may already
					// hold one; a null banner leaves the container empty.
					header.bannerContainer.removeAllViews();
					View bannerHolder = AdProvider.instance.createBannerView();
					if (bannerHolder != null)
					{
						header.bannerContainer.addView(bannerHolder);
					}
				}
				
				// Expanded headers show ic_arrow_close and collapsed ones show ic_arrow_open, the
				// same mapping the click handler applies.
				if (sectionItem.expanded)
				{
					header.arrowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_close));
				}
				else
				{
					header.arrowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_open));
				}
				
				// The SectionItem is carried on the tag so the click handler toggles the row bound
				// now.
				header.headerLayout.setTag(sectionItem);
				header.headerLayout.setOnClickListener(new View.OnClickListener()
				{      
					@Override
					public void onClick(View v)
					{
						if (v.getTag() == null)
						{
							return;
						}
						
						if (!(v.getTag() instanceof SectionItem))
						{
							return;
						}
						
						SectionItem data = (SectionItem) v.getTag();
						if (isOpened(data))
						{
							data.expanded = false;
							header.arrowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_close));
						}
						
						else
						{
							data.expanded = true;
							header.arrowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_open));
						}	
						
						v.setTag(data);
					}
				});

			}break;
			
			case TYPE_CONTENT:
			{
				SectionContentViewHolder contentHolder = (SectionContentViewHolder)holder;
				// The list is shown and the message hidden by default, so a recycled content row
				// starts from the list state.
				contentHolder.contentList.setVisibility(View.VISIBLE);
				contentHolder.messageLayout.setVisibility(View.GONE);
				
				// Each type uses its inner adapter only when the section has at least one value.
				// Any other case, including an unrecognized type, falls through to the message
				// branch.
				if (section.getType().equals("favorite_theaters")  &&  section.getValuesList() !=  null && section.getValuesList().size() > 0)
				{
					favoriteAdapter.setTheaters(section.getValuesList());	
					contentHolder.contentList.setAdapter(favoriteAdapter);
				}
				else if (section.getType().equals("close_theaters")  && section.getValuesList() !=  null && section.getValuesList().size() > 0)
				{
					closeAdapter.setTheaters(section.getValuesList());
					contentHolder.contentList.setAdapter(closeAdapter);
				}
				else if (section.getType().equals("chains")  && section.getValuesList()!=  null && section.getValuesList().size() > 0)
				{
					chainsAdapter.setChains(section.getValuesList());
					contentHolder.contentList.setAdapter(chainsAdapter);
				}
				else
				{
					// no values: show the section's message instead of the list
					contentHolder.contentList.setVisibility(View.GONE);
					contentHolder.messageLayout.setVisibility(View.VISIBLE);
					contentHolder.messageText.setText(section.getMessage());
					
					if (section.getType().equals("favorite_theaters"))
					{
						contentHolder.messageIcon.setImageResource(R.drawable.ic_heart);
					}
					else if (section.getType().equals("close_theaters"))
					{
						contentHolder.messageIcon.setImageResource(R.drawable.rectangle_path);
						
						// Only the close_theaters message shows this button, and tapping it calls
						// onTicketsRequested on the SectionListener.
						contentHolder.activateGeoButton.setVisibility(View.VISIBLE);			
						contentHolder.activateGeoButton.setOnClickListener(new View.OnClickListener()
						{	
							@Override
							public void onClick(View v)
							{
								mListener.onTicketsRequested();
							}
						});
					}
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
	
	/**
	 * Every section produces exactly two rows, header then content, with the header marked
	 * expanded: three sections give six rows, with headers at 0, 2 and 4. When sections is null
	 * the method returns without clearing data.
	 */
	public void rebuildData()
	{
		if (sections == null)
		{
			return;
		}
		
		data.clear();
		
		for (int iSection = 0; iSection < sections.size(); iSection++)
		{
			// add header
			TheaterFilter section = sections.get(iSection);
			SectionItem header = new SectionItem(TYPE_HEADER,section);
			header.children = new ArrayList<SectionItem>();
			
			// add content
			SectionItem content = new SectionItem(TYPE_CONTENT, section);
			
			
			// add content to header
			header.children.add(content);
			
			data.add(header);
			header.expanded = true;
			
			// adding section items
			for (SectionItem item : header.children)
			{
				data.add(item);
			}
		}
	}
	
	/**
	 * Same toggle as the theater list's. It returns true after collapsing, which pulls the
	 * TYPE_CONTENT rows after the header into children and notifies their removal. It returns
	 * false after expanding, which inserts children back after the header and notifies that range.
	 * The caller then flips expanded.
	 */
	private boolean isOpened(SectionItem data)
	{
		if (data.expanded)
		{
			data.children = new ArrayList<SectionItem>();
			int headerIndex = this.data.indexOf(data);
			int removeStart = headerIndex + 1;
			int removeCount = 0;
			while (this.data.size() > headerIndex+1 && this.data.get(headerIndex+1).type == TYPE_CONTENT)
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
			for (SectionItem child : data.children)
			{
				this.data.add(countInserted,child);
				countInserted++;	
			}
			notifyItemRangeInserted(startInsert, countInserted - indexInsert - 1);	
						
			return false;
		}
	}

	/**
	 * Favorite taps from the inner theater lists go straight to the SectionListener.
	 */
	@Override
	public void onTheaterSelected2(Theater theater)
	{
		mListener.onTheaterSelected2(theater);
	}

	@Override
	public void onTheaterSelected(Theater theater)
	{
		
	}

	@Override
	public void onChainSelected(Theater theater)
	{
		
	}
	
}
