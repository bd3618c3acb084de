/*
 * Shows a movie status badge by inflating a layout into itself and choosing a colour and label
 * from a status code. The code is set once in the constructor. "NR", "PS" and "PR" each get their
 * own colour and text, and any other code hides the badge container.
 */
package lat.fandango.framework.app.common.view.component.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;

public class StatusMovieLayout extends LinearLayout {

    private Context context;
    private LayoutInflater layoutInflater;

    private String status;

    //VIEWS
    private TextView tviStatusMovie;
    private LinearLayout llaStatusMovie;


    public StatusMovieLayout(Context context, String status) {
        super(context);
        this.context = context;

        layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated views children of it, so the findViewById
        // calls below find them.
        layoutInflater.inflate(R.layout.status_movie_layout, this, true);

        tviStatusMovie = (TextView) findViewById(R.id.tviStatusMovie);
        llaStatusMovie = (LinearLayout) findViewById(R.id.llaStatusMovie);

        // Must be non-null, since updateStatusView calls equals on it.
        this.status = status;

        updateStatusView();
    }

    /**
     * status changes only in the constructor, so calling this again gives the same result.
     */
    public void updateStatusView() {
        if (status.equals("NR")) { //New release
            llaStatusMovie.setBackgroundColor(context.getResources().getColor(R.color.status_new_release));
            tviStatusMovie.setText(context.getString(R.string.txt_new_release));
        } else if (status.equals("PS")) {//Pre-sale
            llaStatusMovie.setBackgroundColor(context.getResources().getColor(R.color.status_pre_sale));
            tviStatusMovie.setText(context.getString(R.string.txt_pre_sale));
        } else if (status.equals("PR")) {//Pre-release
            llaStatusMovie.setBackgroundColor(context.getResources().getColor(R.color.status_pre_release));
            tviStatusMovie.setText(context.getString(R.string.txt_pre_release));
        } else {
            // Hides the coloured container for any unrecognised code, including an empty string.
            llaStatusMovie.setVisibility(GONE);
        }
    }
}
