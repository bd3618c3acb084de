/*
 * Wraps a SpinnerAdapter and puts an extra header row at position 0. Every other position is
 * shifted down by one and handed to the wrapped adapter. The closed spinner inflates
 * headerResource for the header. The drop-down list inflates dropDownResource, or uses an empty
 * View when that resource is -1. Data observers, stable ids and emptiness all come from the
 * wrapped adapter, and the header row is disabled so it cannot be picked.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

class HeaderSpinnerAdapter implements ListAdapter, SpinnerAdapter {
    protected SpinnerAdapter spinnerAdapter;
    protected Context context;
    protected int headerResource;
    protected int dropDownResource;
    protected LayoutInflater inflater;

    protected static final int HEADER_TYPE = 1;

    public HeaderSpinnerAdapter(SpinnerAdapter spinnerAdapter, int headerResource, Context context) {
        // A dropDownResource of -1 means there is no drop-down header layout.
        this(spinnerAdapter, headerResource, -1, context);
    }

    public HeaderSpinnerAdapter(SpinnerAdapter spinnerAdapter, int headerResource, int dropDownResource, Context context) {
        this.spinnerAdapter = spinnerAdapter;
        this.context = context;
        this.headerResource = headerResource;
        this.dropDownResource = dropDownResource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup container) {
        // Position 3 maps to wrapped item 2. Null is passed instead of convertView, so a recycled
        // header view is never handed to the wrapped adapter.
        return position == 0 ? createHeaderView(container) : spinnerAdapter.getView(position - 1, null, container);
    }

    protected View createHeaderView(ViewGroup container) {
        View view = this.inflater.inflate(headerResource, container, false);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup container) {
        return position == 0 ?
               (dropDownResource == -1 ? new View(context) : createDropDownView(container)) : spinnerAdapter.getDropDownView(position - 1, null, container);
    }

    public View createDropDownView(ViewGroup container) {
        View view = this.inflater.inflate(dropDownResource, container, false);
        return view;
    }

    @Override
    public int getCount() {
        int count = spinnerAdapter.getCount();
        // An empty wrapped adapter gives 0, so no lone header is shown. With 4 wrapped items the
        // count is 5.
        return count == 0 ? count : count + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : spinnerAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The header row gets id -1 (0 - 1).
        return (position >= 1) ? spinnerAdapter.getItemId(position - 1) : position - 1;
    }

    @Override
    public boolean hasStableIds() {
        return spinnerAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return spinnerAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        spinnerAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        spinnerAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because the header row is disabled.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, which matches the single type from getViewTypeCount.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return position == 0 ? false : true;
    }
}
