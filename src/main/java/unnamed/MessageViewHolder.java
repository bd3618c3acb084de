/*
 * Shows a chat item's text in the message_text view of a recycler row, which is looked up once
 * when the holder is built.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

final class MessageViewHolder extends RecyclerView.ViewHolder
		implements ItemBinder {

	/**
	 * Log tag
	 */
	private static final String LOG_TAG = "ayf";
	private TextView mMessageView;

	public MessageViewHolder(View v) {
		super(v);
		this.mMessageView = (TextView) v.findViewById(R.id.message_text);
	}

	@Override
	public void bind(final ChatItem item) {
		// A null item is logged and skipped, so a recycled row keeps whatever text it last
		// displayed.
		if (item == null) {
			Log.e(LOG_TAG, "Item must not be null");
			return;
		}
		mMessageView.setText(item.text);
	}
}
