/*
 * Builds one row for a fare option with a name, an optional description, a unit price, the current
 * quantity and plus/minus buttons. The constructor stores its arguments, then init inflates and
 * fills the views; rows whose itemType is "combos" also load an image from a URL or from embedded
 * Base64 text. When a selectedItemId is given and differs from the option's type, the row is
 * dimmed and its buttons get no click listener. Otherwise this view handles clicks on both buttons
 * and forwards the FareOption tagged on each button to OnPriceItemActionListener. The quantity is
 * read once at build time and is not updated by this class.
 */
package lat.fandango.framework.pay.view;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;
import unnamed.AppUtils;
import unnamed.FareOption;
import unnamed.ImageLoader;
import unnamed.NumberFormatter;

public class PurchasePriceItemLayout extends LinearLayout implements View.OnClickListener {

    Context context;
    LayoutInflater inflater;
    TextView nameView;
    TextView descriptionView;
    TextView priceView;
    TextView quantityView;
    ImageView minusButton;
    ImageView plusButton;
    ImageView comboImage;
    FareOption priceItem;
    OnPriceItemActionListener listener;
    LinearLayout mainLayout;
    /**
     * This is compared against the option's type, not its id, to decide whether the row's buttons
     * work.
     */
    String selectedItemId;
    String imageUrl;
    String itemType;

    /**
     * Stepper callbacks; each one receives the option read from the clicked button's tag.
     */
    public interface OnPriceItemActionListener{
        public void onPlusClicked(FareOption priceItem);
        public void onMinusClicked(FareOption priceItem);
    }

    public PurchasePriceItemLayout(Context context, FareOption priceItem, String selectedItemId, String itemType, String imageUrl, OnPriceItemActionListener listener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.priceItem = priceItem;
        this.listener = listener;
        this.selectedItemId = selectedItemId;
        this.imageUrl = imageUrl;
        this.itemType = itemType;
        init();
    }

    private void init(){
        inflater.inflate(R.layout.purchase_prices_item, this, true);
        mainLayout = (LinearLayout) findViewById(R.id.llaMain);
        nameView = (TextView) findViewById(R.id.tviPriceItemName);
        descriptionView = (TextView) findViewById(R.id.tviPriceItemDesc);
        priceView = (TextView) findViewById(R.id.tviPriceItemPrice);
        quantityView = (TextView) findViewById(R.id.tviPriceItemQuantity);

        minusButton = (ImageView) findViewById(R.id.iviPriceButtomLess);
        // Tagging both buttons with the option lets onClick recover it from the clicked View.
        minusButton.setTag(priceItem);
        plusButton = (ImageView) findViewById(R.id.iviPriceButtomPlus);
        plusButton.setTag(priceItem);

        comboImage = (ImageView) findViewById(R.id.iviCombo);

        //insertar la imagen
        if(itemType.equals("combos")) {
            // itemType must be non-null because equals is called on it; only "combos" rows get an
            // image.
            insertImage();
        }

        //Sets all the values for the details of tickets or combo seats
        nameView.setText(priceItem.getName());

        if(priceItem.getDesc() != null && !priceItem.getDesc().equals("")) {
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setText(priceItem.getDesc());
        } else {
            descriptionView.setVisibility(GONE);
        }

        // The unit price is formatted the same way as the payment amount; for example, symbol "$"
        // and formatted "12.50" display "($12.50)".
        String formattedValue = NumberFormatter.format2(priceItem.getUnitPrice(), priceItem.getCurrencyBean().getThousandSeparator(), priceItem.getCurrencyBean().getDecimalSeparator(), priceItem.getCurrencyBean().getDecimalPlaces());

        String totalValue = "(" + priceItem.getCurrencyBean().getSymbol() + formattedValue + ")";
        priceView.setText(totalValue);
        quantityView.setText(Integer.toString(priceItem.getQuantity()));

        // For example, selectedItemId "A" with option type "B" is dimmed to 0.4 alpha with buttons
        // that do nothing, while a null selectedItemId or type "A" enables the row, so with no
        // selection every row is usable.
        if((selectedItemId) != null && !priceItem.getType().equals(selectedItemId)){
            plusButton.setOnClickListener(null);
            // Both branches set the same drawables; only the listeners, background and alpha
            // differ.
            plusButton.setBackground(context.getResources().getDrawable(R.drawable.ic_add_circle));

            minusButton.setOnClickListener(null);
            minusButton.setBackground(context.getResources().getDrawable(R.drawable.ic_remove_circle));

            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.windowBackground));
            mainLayout.setAlpha((float) 0.4);
        } else {
            plusButton.setOnClickListener(this);
            plusButton.setBackground(context.getResources().getDrawable(R.drawable.ic_add_circle));

            minusButton.setOnClickListener(this);
            minusButton.setBackground(context.getResources().getDrawable(R.drawable.ic_remove_circle));

            // Color 0 is fully transparent, so the enabled row shows no background of its own.
            mainLayout.setBackgroundColor(0);
            mainLayout.setAlpha(1);
        }
    }

    private void insertImage() {
        // A null imageUrl leaves comboImage with the visibility defined in the layout.
        if(imageUrl != null) {
            comboImage.setVisibility(VISIBLE);
            // Text starting with "http" or "//rest" is treated as remote and passed through
            // AppUtils.buildThumbnailUrl before loading.
            if (imageUrl.startsWith("http") || imageUrl.startsWith("//rest")) {
                ImageLoader.loadImage(comboImage, context, AppUtils.buildThumbnailUrl(imageUrl), null);
            } else {
                //Convert String to byte
                String imageString = imageUrl.split(",")[1];
                // Otherwise the text must contain a comma; the second comma-separated segment is
                // Base64-decoded to bytes, and text with no comma makes index 1 throw.
                ImageLoader.loadImage(comboImage, context, Base64.decode(imageString,Base64.DEFAULT), null);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The dispatch is by view id, and clicks from any other view are ignored.
        int id = v.getId();
        FareOption fareOption = (FareOption) v.getTag();
        if(id == R.id.iviPriceButtomPlus){
            listener.onPlusClicked(fareOption);
        } else if(id == R.id.iviPriceButtomLess){
            listener.onMinusClicked(fareOption);
        }
    }
}
