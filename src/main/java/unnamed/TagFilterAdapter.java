/*
 * Renders each Option as a chip in a flow layout and toggles the chip on tap. A tap flips the
 * Option's active flag from the chip's current selected state and restyles the chip from that
 * flag. It then reports the Option to the listener together with the request code given at
 * construction, so one listener can tell several adapters apart. The Option objects themselves are
 * changed, so the caller's list reflects what is selected.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class TagFilterAdapter extends BaseFlowAdapter<Option> {

    private Context mContext;
    private List<Option> mTags;
    private OnTagSelectedListener mListener;
    /**
     * Passed back unchanged with every tag event, so a listener shared by several adapters can
     * tell which one fired.
     */
    private final int mRequestCode;

    public TagFilterAdapter(Context context, List<Option> option,
                            int requestCode, OnTagSelectedListener listener) {
        super(option);
        mRequestCode = requestCode;
        mContext = context;
        mListener = listener;
        mTags = option;

    }

    @Override
    public View getView(FlowLayout parent, int position, final Option option) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.item_tag_filter_grid, parent, false);
        final TextView textView = (TextView) view.findViewById(R.id.tviName);
        textView.setText(option.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new active value is the inverse of the view's current selected state, so
                // each tap toggles it: selected becomes inactive, unselected becomes active.
                option.setActive(!textView.isSelected());
                setViewSelected(textView, option);
                if (textView.isSelected()) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.whiteColor));
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
                }
                // The listener may be null; taps then still toggle and restyle the chip.
                if (mListener != null) {
                    mListener.onTagSelected(mRequestCode, option);
                }
            }
        });
        // The initial look comes from option.isActive(), so options that are already active render
        // as selected.
        setViewSelected(textView, option);
        return view;
    }


    /**
     * The selected state, background and text color all follow option.isActive(), which keeps
     * isSelected in step with the model for the next tap.
     */
    private void setViewSelected(TextView view, Option option) {
        view.setSelected(option.isActive());
        if(option.isActive()) {
            view.setBackgroundResource(R.drawable.round_filter_item_active);
            view.setTextColor(mContext.getResources().getColor(R.color.whiteColor));
        } else {
            view.setBackgroundResource(R.drawable.round_filter_item_inactive);
            view.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
        }
        // Padding is set in raw pixels after the background, because a background drawable can
        // replace the view's padding.
        final int sidePadding = 24;
        final int topPadding = 20;
        view.setPadding(sidePadding, topPadding, sidePadding, topPadding);
    }

    public interface OnTagSelectedListener {
        void onTagSelected(int requestCode, Option option);
    }

}
