/*
 * Binds a list of tickets to RecyclerView rows, one ticket_item layout per ticket held in a
 * TicketHolder. Binding fills the text fields, dims rows by status, formats the seat count, loads
 * the poster with Glide and attaches a click handler. The click handler looks the ticket up again
 * at tap time and passes its ids, and whether its status is "1", to the OnTicketClickListener
 * given to the constructor. setTickets swaps the list and redraws every row.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter {
    private List<Ticket> ticketList;
    private Context context;
    OnTicketClickListener listener;
    /**
     * Overwritten on every bind, so it holds only the last ticket bound, not the ticket of any
     * given row.
     */
    Ticket ticket;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createTicketHolder makes every holder this adapter gets.
        bindTicket((TicketHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTicketHolder(viewGroup, i);
    }

    public TicketAdapter(Context context,  List<Ticket> ticketList,  OnTicketClickListener listener) {
        this.context = context;
        this.ticketList = ticketList;
        this.listener = listener;
    }

    public TicketHolder createTicketHolder(ViewGroup parent, int viewType) {
        View selectListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_item, parent, false);
        TicketHolder ticketHolder = new TicketHolder(selectListView);
        return ticketHolder;
    }

    public void bindTicket(final TicketHolder holder, int position) {
        holder.itemLayout.setClickable(true);
        // Reads by the holder's adapter position rather than i; both match during a normal bind.
        ticket = (Ticket) getItem(holder.getAdapterPosition());
        holder.movieTitle.setText(ticket.getPelicula());

        // Null fields leave the text empty, so a recycled row does not keep the text it showed
        // for an earlier ticket.
        if(ticket.getCine() != null) {
            holder.theaterName.setText(ticket.getCine());
        } else {
            holder.theaterName.setText("");
        }

        if(ticket.getSala() != null) {
            holder.hallText.setText(ticket.getSala());
        } else {
            holder.hallText.setText("");
        }

        if(ticket.getHora() != null) {
            holder.hourText.setText(ticket.getHora());
        } else {
            holder.hourText.setText("");
        }

        // Status "0" means the ticket was already used
        if(ticket.getEstado().equalsIgnoreCase("0")) {
            holder.itemLayout.setAlpha(0.35f);
        }else if (ticket.getEstado().equalsIgnoreCase("1")) {
            holder.itemLayout.setAlpha(1f);
        }

        if(ticket.getSeatQuantity() > 0) {
            // A zero is put in front of single digits: 3 seats gives "03 " plus the tickets text
            // plus "s", and 12 seats gives "12 ...". A seat count of 0 leaves the text empty.
            String strNumTickets = (ticket.getSeatQuantity() < 10 ? "0" : "") + ticket.getSeatQuantity() + " " + context.getResources().getString(R.string.txt_tickets);
            holder.ticketCountText.setText(strNumTickets);
            // One seat keeps the singular: 1 gives "01 " plus the tickets text, with no "s" added.
            if(ticket.getSeatQuantity() > 1) {
                holder.ticketCountText.append("s");
            }
        } else {
            holder.ticketCountText.setText("");
        }

        if(ticket.getMoviePoster() != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // This height and the screen density go to buildImageUrlScaled to form the poster
            // address.
            int height = 69;
            String posterURL = AppUtils.buildImageUrlScaled(ticket.getMoviePoster(), height, dm.density);
            Glide.with(context)
                    .load(posterURL)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_placeholder_vertical))
                    .into(holder.poster);
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an earlier
            // ticket's poster cannot appear over the placeholder.
            Glide.with(context).clear(holder.poster);
            holder.poster.setImageResource(R.drawable.ic_placeholder_vertical);
        }

        String dateTx = AppUtils.formatDateShortMonth(ticket.getFecha());
        holder.dateText.setText(dateTx);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or the
                // data has changed and not yet been laid out; such taps are ignored.
                if(holder.getAdapterPosition() !=-1) {
                    // The ticket is looked up at tap time rather than taken from the shared ticket
                    // field.
                    Ticket ticket = (Ticket) getItem(holder.getAdapterPosition());
                    String ticketId = ticket.getId();
                    String secretToken = ticket.getSecretToken();
                    String dbId = ticket.getDbId();
                    String estado = ticket.getEstado();
                    // status is true only for an exact "1"; this call fails if getEstado is null.
                    listener.onTicketClick(ticketId, secretToken, dbId, estado.equals("1"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any tickets arrive.
        if(ticketList == null) {
            return 0;
        }
        return ticketList.size();
    }

    public Object getItem(final int position) {
        return ticketList.get(position);
    }

    public interface OnTicketClickListener {
        void onTicketClick(String id, String secretToken, String dbId, boolean status);
    }

    /**
     * The list is kept by reference and every row is redrawn, with no per-item change events.
     */
    public void setTickets(List<Ticket> ticketList) {
        this.ticketList = ticketList;
        notifyDataSetChanged();
    }

    public static class TicketHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        TextView movieTitle;
        TextView theaterName;
        TextView dateText;
        TextView hourText;
        TextView hallText;
        RelativeLayout detailsLayout;
        RelativeLayout infoLayout;
        RelativeLayout itemLayout;
        TextView ticketCountText;

        /**
         * Looks up each child view once, so binding does no view searches when rows are recycled.
         */
        public TicketHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.iviMovie);
            movieTitle = view.findViewById(R.id.tviMovie);
            theaterName = view.findViewById(R.id.tviTheater);
            dateText = view.findViewById(R.id.tviDate);
            hourText = view.findViewById(R.id.tviHour);
            hallText = view.findViewById(R.id.tviHall);
            itemLayout = view.findViewById(R.id.rlaTicketItem);
            ticketCountText = view.findViewById(R.id.tviNumTickets);
        }
    }
}
