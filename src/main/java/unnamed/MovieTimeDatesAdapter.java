/*
 * Shows a list of calendar dates, one row per CalendarDate, and reports taps to a
 * DateSelectListener. setDates swaps in the list and redraws everything. onCreateViewHolder and
 * onBindViewHolder delegate to createDateHolder and bindDateHolder, which hand each date and the
 * shared listener to DateViewHolder.bindDate. Until setDates is called the list is null and the
 * adapter shows zero rows.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MovieTimeDatesAdapter extends RecyclerView.Adapter<MovieTimeDatesAdapter.DateViewHolder>
{
    private List<CalendarDate> mMovieTimeDates;
    private DateSelectListener mDateListener;

    /**
     * Callback for date rows. A tap first reports where the tapped row sits, then reports the date
     * string the row stands for.
     */
    public interface DateSelectListener
    {
        public void onDateSelected(String date);

        /**
         * x is the row's left edge in its parent and offset is half the row's width, so a listener
         * can find the row's center: left 300 and width 120 give offset 60 and center 360.
         */
        public void onDateScrollRequested(int x, int offset);
    }

    public MovieTimeDatesAdapter(DateSelectListener listener)
    {
        mDateListener = listener;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createDateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position)
    {
        bindDateHolder(holder, position);
    }

    public DateViewHolder createDateHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_time_date, parent, false);
        return new DateViewHolder(itemView);
    }

    public void bindDateHolder(DateViewHolder holder, final int position)
    {
        holder.bindDate(mMovieTimeDates.get(position), mDateListener);
    }

    @Override
    public int getItemCount()
    {
        // A null list means setDates has not run yet, so the adapter reports no rows instead of
        // reading from it.
        if (mMovieTimeDates == null)
        {
            return 0;
        } else
        {
            return mMovieTimeDates.size();
        }
    }

    /**
     * Keeps the caller's list reference and redraws every row, since no finer change information
     * is given.
     */
    public void setDates(List<CalendarDate> dates)
    {
        mMovieTimeDates = dates;
        notifyDataSetChanged();
    }

    public class DateViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout dateLayout;

        public TextView dayText;
        public TextView dateNumberText;
        public TextView monthText;
        public View extraSpaceView;

        public DateViewHolder(View itemView)
        {
            super(itemView);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.dateLayout);
            dayText = (TextView) itemView.findViewById(R.id.dayTextView);
            dateNumberText = (TextView) itemView.findViewById(R.id.dateNumberTextView);
            monthText = (TextView) itemView.findViewById(R.id.monthTextView);
            extraSpaceView = itemView.findViewById(R.id.extraSpaceView);
        }

        /**
         * Every visual property is set in both branches because holders are recycled; otherwise a
         * row could keep the previous date's spacing or selected background.
         */
        public void bindDate(final CalendarDate date, final DateSelectListener listener)
        {
        	if(date.hasExtraSpace())
        	{
        		extraSpaceView.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		extraSpaceView.setVisibility(View.GONE);
        	}        	
        	
            dayText.setText(date.getDayOfWeek());
            dateNumberText.setText(date.getDateNumberFormatted());
            monthText.setText(date.getMonth());

            if (date.isSelected())
            {
                dateLayout.setBackgroundResource(R.drawable.movie_time_date_selected);
            } else
            {
                dateLayout.setBackgroundResource(R.drawable.movie_time_date);
            }
            
            // A new listener is attached on each bind so the closure captures the date now bound
            // to this holder, not one from an earlier position.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	// The position is reported before the selection, so the listener has the row's
                	// placement, measured at tap time, before it reacts to the new date.
                	listener.onDateScrollRequested(itemView.getLeft(), (itemView.getRight() - itemView.getLeft())/2);
                    listener.onDateSelected(date.getDate());
                    Logger2.e("ITEM VIEW");
                }
            });
        }
    }
}
