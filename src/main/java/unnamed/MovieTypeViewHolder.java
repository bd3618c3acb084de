/*
 * Holds the views of a movie-type row: a layout and a grid for times, the type label, two icons
 * and a moon icon. The lookups happen once in the constructor so that binding code can set the
 * views through the public fields.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MovieTypeViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout timesLayout;
    public GridView timesGrid;
    public TextView typeText;
    public ImageView firstIcon;
    public ImageView secondIcon;
    public ImageView moonIcon;

    public MovieTypeViewHolder(View view) {
        super(view);
        this.timesLayout = (LinearLayout) view.findViewById(R.id.llaMovieTimes);
        this.typeText = (TextView) view.findViewById(R.id.tviTypeMovie);
        this.moonIcon = (ImageView) view.findViewById(R.id.iviMoon);
        this.firstIcon = (ImageView) view.findViewById(R.id.iviFirstIcon);
        this.secondIcon = (ImageView) view.findViewById(R.id.iviSecondIcon);
        this.timesGrid = (GridView) view.findViewById(R.id.movieTimesGridView);
    }
}
