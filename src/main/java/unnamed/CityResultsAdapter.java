/*
 * Shows cities by full name in a RecyclerView and passes a tapped row's City to the listener given
 * at construction.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class CityResultsAdapter extends RecyclerView.Adapter<CityResultsAdapter.CityViewHolder> {
    private final CityClickListener cityClickListener;
    private List<City> cities;

    public CityResultsAdapter(CityClickListener cityClickListener) {
        this.cityClickListener = cityClickListener;
    }

    /**
     * Stores the given list reference and redraws every row. Null shows an empty list, because
     * getItemCount then returns 0.
     */
    public void setCities(List<City> result) {
        this.cities = result;
        this.notifyDataSetChanged();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null parent, the layout_ attributes on the XML root are ignored and the
        // RecyclerView assigns default layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_result, null);

        return new CityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        holder.bind(cities.get(position), cityClickListener);
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        TextView cityFullNameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityFullNameView = itemView.findViewById(R.id.cityFullName);
        }

        /**
         * Each bind replaces the click listener, so a recycled row reports the city it shows now.
         */
        public void bind(final City city, final CityClickListener listener) {
            cityFullNameView.setText(city.getFullName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCityClick(city);
                }
            });
        }
    }

    public interface CityClickListener {
        void onCityClick(City city);
    }
}
