/*
 * Builds one tappable row for each supersaver fare in the prices bean's seat and souvenir
 * categories that is not yet selected. A tap sets the selected flag on that same FareOption
 * object, which lives in the shared checkout state, then returns RESULT_OK and closes. With no
 * prices bean, the list stays empty. Leaving without a tap sets no result.
 */
package pe.jalvedex.movil.pay.activity.supersaver;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.pay.activity.PapayaActivity;

import unnamed.FareOption;
import unnamed.MovieTimeInfo;
import unnamed.SeatCategory;

/**
 * Lists the supersaver fares of the current show that are not offered yet. Tapping one marks it
 * selected in the checkout state and returns; PurchasePricesActivity then repaints its fares,
 * which now include the selected one.
 */
public class SupersaverActivity extends PapayaActivity {

    private LinearLayout llaOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supersaver);
        actionBar.setDisplayHomeAsUpEnabled(false);

        llaOptions = (LinearLayout) findViewById(R.id.llaOptions);
        MovieTimeInfo prices = app.appComponent.getPricesBean();
        if (prices != null) {
            // Seat fares are listed before souvenir fares.
            addOptions(prices.getSeats());
            addOptions(prices.getSouvenirs());
        }
    }

    private void addOptions(SeatCategory category) {
        // A missing category or item list adds no rows.
        if (category == null || category.getItems() == null) return;
        for (final FareOption item : category.getItems()) {
            // Fares that are not supersaver, or are already selected, are left out.
            if (!item.isSupersaver() || item.isSelected()) continue;

            TextView option = (TextView) getLayoutInflater().inflate(R.layout.item_supersaver, llaOptions, false);
            // A fare with a description takes two lines, the name then the description; otherwise
            // only the name is shown.
            option.setText(item.getDesc() != null ? item.getName() + "\n" + item.getDesc() : item.getName());
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This changes the object held by the prices bean, so the calling screen sees
                    // the selection when it reads the bean again.
                    item.setSelected(true);
                    setResult(RESULT_OK);
                    finish();
                }
            });
            llaOptions.addView(option);
        }
    }
}
