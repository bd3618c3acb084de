/*
 * CardAdapter supplies Card rows to a spinner-style widget and shows each card as a masked number.
 * Callers fill it with addItems and empty it with clear. Neither method notifies observers, so
 * refreshing the widget is left to the caller. The closed row and the dropdown row use different
 * layouts. Recycled views are tagged with the kind they were inflated for, so one kind is never
 * reused as the other.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater mInflater;
    private List<Card> mItems;

    public CardAdapter(Context context){
        this.context = context;
        mItems = new ArrayList<>();
        // The inflater is fetched once from the context given to the constructor and reused for
        // every row.
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clear(){
        mItems.clear();
    }

    public void addItems(List<Card> cards) {
        mItems.addAll(cards);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it refers to a different card after clear or addItems
        // changes the list.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is tagged "DROPDOWN". A closed-row view lacks
        // tviDrop, so it is inflated afresh instead.
        if(convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = mInflater.inflate(R.layout.spinner_item_dropdown, parent, false);
            convertView.setTag("DROPDOWN");
        }
        TextView pCodigo = (TextView) convertView.findViewById(R.id.tviDrop);
        pCodigo.setText(getTitle(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vCodigo = convertView;
        // This is the mirror of the dropdown check: only views tagged "NON_DROPDOWN" carry
        // tviSpinner and can be reused.
        if(vCodigo == null || !vCodigo.getTag().toString().equals("NON_DROPDOWN")){
            vCodigo = mInflater.inflate(R.layout.spinner_item_papaya, parent,false);
            vCodigo.setTag("NON_DROPDOWN");
        }
        TextView pCodigo = (TextView) vCodigo.findViewById(R.id.tviSpinner);
        pCodigo.setText(getTitle(position));
        return vCodigo;
    }

    // Masked card number showing only the last four digits
    private String getTitle(int position)
    {
        // An out-of-range position gives an empty string instead of throwing. For example, last4
        // "4242" at a valid position gives "xxxx-xxxx-xxxx-4242".
        return (position >= 0 && position < mItems.size())? "xxxx-xxxx-xxxx-"+mItems.get(position).getLast4():"";
    }
}
