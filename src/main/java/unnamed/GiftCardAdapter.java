/*
 * Shows gift cards in a RecyclerView, one inflated card per item. Each bind resets the card's
 * layout visibility, loads its image or a placeholder, and wires two clicks: the buy button shows
 * a toast, and the image reports the card id to the listener given at construction. The adapter
 * reads from the list reference it was given until setItems swaps it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

public class GiftCardAdapter extends RecyclerView.Adapter{

    private Context mContext;
    /**
     * The constructor keeps the caller's list, so the caller's list and this one are the same
     * object until setItems replaces it.
     */
    private List<GiftCard> mGiftCards;

    private GiftCardClickListener mListener;

    public interface GiftCardClickListener{
        void onCardClick( String itemId );
    }

    public GiftCardAdapter(Context mContext, List<GiftCard> mGiftCards, GiftCardClickListener mListener) {
        this.mContext = mContext;
        this.mGiftCards = mGiftCards;
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        GiftCardViewHolder giftCardViewHolder = inflateViewHolder( parent, viewType );
        return giftCardViewHolder;
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the item view itself;
     * viewType is ignored, so every row uses the same layout.
     */
    public GiftCardViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from( parent.getContext()).inflate( R.layout.item_gift_card_home,
                parent, false );
        return new GiftCardViewHolder( view );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder, so the cast to GiftCardViewHolder holds.
        bindViewHolder((GiftCardViewHolder) holder, position);
    }

    public void bindViewHolder(GiftCardViewHolder holder, int position){
        final GiftCard giftCard = getItem(position);
        // Holders are recycled, so both visibilities are set on every bind instead of relying on
        // the inflated state.
        holder.moreLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility( View.VISIBLE );
        // CARD IMAGE
        if ( giftCard.getCardImage() != null && giftCard.getCardImage().getUrl() != null
                && !giftCard.getCardImage().getUrl().equals( "" ) ) {
            mContext.getResources().getDisplayMetrics();
            // The requested width is the news item height dimension in pixels, rounded, and the
            // low-quality URL uses the same width.
            String imageUrl = AppUtils.buildImageUrlWidth( giftCard.getCardImage().getUrl(),
                    Math.round( ( float ) mContext.getResources().getDimension( R.dimen.news_item_height ) ) );
            String lowQualityImageUrl = AppUtils.buildImageUrlWidthLowQuality( giftCard.getCardImage().getUrl(),
                    Math.round( ( float ) mContext.getResources().getDimension( R.dimen.news_item_height ) ) );
            ImageLoader.loadImage( holder.cardImage, mContext, (Object) imageUrl, lowQualityImageUrl, R.drawable.ic_placeholder_horizontal );
        } else {
            // Setting the placeholder explicitly clears an image left behind by a recycled holder.
            holder.cardImage.setImageResource( R.drawable.ic_placeholder_horizontal );
        }
        // BUY BUTTON

        holder.buyButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText( mContext.getApplicationContext(), "You Buy a GiftCard", Toast.LENGTH_SHORT).show();
            }
        });

        holder.cardImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onCardClick( giftCard.getId() );
            }
        });

    }

    @Override
    public int getItemCount() {
        return mGiftCards.size();
    }

    /**
     * Replaces the list reference and redraws all rows; the old list is no longer read.
     */
    public void setItems(List<GiftCard> cards){
        mGiftCards = cards;
        notifyDataSetChanged();
    }

    private GiftCard getItem( int position ) {
        return mGiftCards.get( position );
    }

    public class GiftCardViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout cardLayout;
        ImageView cardImage;
        Button buyButton;

        RelativeLayout contentLayout, moreLayout;

        public GiftCardViewHolder( View itemView ) {
            super( itemView );
            cardLayout = (RelativeLayout) itemView.findViewById( R.id.rla_giftCardItem );
            cardImage = (ImageView) itemView.findViewById( R.id.ivi_giftCard );
            buyButton = (Button) itemView.findViewById( R.id.btn_buyGiftCard);

            contentLayout = (RelativeLayout) itemView.findViewById( R.id.rla_content );
            moreLayout = (RelativeLayout) itemView.findViewById( R.id.rla_showMore );
        }
    }
}
