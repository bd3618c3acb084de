/*
 * Binds a list of gift cards into RecyclerView rows that all come from one layout. An entry whose
 * id equals AppUtils.seeMoreLabel is drawn as a "see more" row instead of a card.
 * onCreateViewHolder and onBindViewHolder cast to and delegate to the public create and bind
 * helpers. The listener given at construction receives both the see-more tap and a card selection
 * carrying the card id. setGiftCards swaps the list and redraws every row, and the list must be
 * non-null whenever RecyclerView asks for the item count.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class GiftCardAdapter2 extends RecyclerView.Adapter {

    private List<GiftCard> mGiftCards;
    private Context mContext;
    private GiftCardListener mListener;

    public GiftCardAdapter2(Context context, List<GiftCard> mGiftCards, GiftCardListener listener) {
        this.mContext = context;
        this.mGiftCards = mGiftCards;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        GiftCardViewHolder holder = createGiftCardHolder(parent, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GiftCardViewHolder viewHolder = (GiftCardViewHolder) holder;

        bindGiftCardHolder(viewHolder, position);
    }

    public GiftCardViewHolder createGiftCardHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // without attaching the view, since RecyclerView attaches rows itself.
        View v = inflater.inflate(R.layout.item_gift_card_home, parent, false);
        GiftCardViewHolder mh = new GiftCardViewHolder(v);
        return mh;
    }

    public void bindGiftCardHolder(GiftCardViewHolder holder, int position) {

        // Position must be within the list, and every entry needs a non-null id because equals is
        // called on it directly.
        GiftCard giftCard = this._getItem(position);

        //check if show more item
        if (giftCard.getId().equals(AppUtils.seeMoreLabel)) {
            //hide card info, show seeMore button
            holder.contentLayout.setVisibility(View.GONE);
            // Both layouts get an explicit visibility in each branch because holders are recycled,
            // and a holder last used for a card would otherwise keep its content visible.
            holder.showMoreLayout.setVisibility(View.VISIBLE);

            holder.showMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onShowMoreClicked3();
                }
            });
        } else {
            // Mirror of the sentinel branch, so that a holder previously bound to the see-more row
            // shows card content again.
            holder.showMoreLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);

            //setup card image
            if ((giftCard.getCardImage() != null) && (giftCard.getCardImage().getUrl() != null) && !(giftCard.getCardImage().getUrl().equals(""))) {
                // The requested size is capped at 300 px. For example, a news_item_height of 450
                // px becomes 300, while 200 px stays 200.
                int cardImageSize = 300;

                int imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.news_item_height);

                if (imageHeight > cardImageSize) {
                    imageHeight = cardImageSize;
                }

                // The capped height is the value passed as the width argument to both URL
                // builders.
                String cardImageLink = AppUtils.buildImageUrlWidth(giftCard.getCardImage().getUrl(), imageHeight);
                String lowQualityLink = AppUtils.buildImageUrlWidthLowQuality(giftCard.getCardImage().getUrl(), imageHeight);

                // Hands ImageLoader both the full-quality URL and the low-quality URL, with a
                // horizontal placeholder drawable.
                ImageLoader.load(holder.imageView, mContext, (Object) cardImageLink, lowQualityLink, R.drawable.ic_placeholder_horizontal);
            } else {
                // Clearing the drawable keeps a recycled holder from showing the previous card's
                // image when this card has no usable image URL.
                holder.imageView.setImageDrawable(null);
            }


            //set the click action, passing the gift card id
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card captured here belongs to this bind, and rebinding the holder
                    // replaces the listener, so a tap always reports the card currently shown.
                    mListener.onCardSelected(giftCard.getId());
                }
            });

            //image click triggers button click
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the image is routed through the buy button, so both views share a
                    // single selection path.
                    holder.buyButton.performClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        int count = 0;

        count = mGiftCards.size();

        return count;
    }

    public class GiftCardViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout showMoreLayout;
        RelativeLayout itemLayout;
        RelativeLayout contentLayout;
        ImageView imageView;
        Button buyButton;
        LinearLayout cardContent;

        public GiftCardViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rla_giftCardItem);
            imageView = (ImageView) itemView.findViewById(R.id.ivi_giftCard);
            buyButton = (Button) itemView.findViewById(R.id.btn_buyGiftCard);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rla_content);
            showMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rla_showMore);
            cardContent = (LinearLayout) itemView.findViewById(R.id.contentGiftcard);
        }
    }

    // ======== Helpers ========

    public void setGiftCards(List<GiftCard> giftCards) {
        mGiftCards = giftCards;

        // Replaces the whole list, so every visible row is rebound with no per-item animations.
        this.notifyDataSetChanged();
    }

    /**
     * Follows List.get, which throws IndexOutOfBoundsException for an out-of-range position.
     */
    private GiftCard _getItem(int position) {
        return mGiftCards.get(position);
    }

    public interface GiftCardListener {
        void onCardSelected(String giftCardId);
        void onShowMoreClicked3();
    }

}
