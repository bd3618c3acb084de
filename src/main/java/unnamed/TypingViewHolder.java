/*
 * Renders an agent-typing row. It loads the item's avatar through Picasso, falling back to a
 * default drawable, and then either shows the typing indicator or collapses the row. The
 * lead-message flag decides the top margin and whether the avatar shows, and bind reads it. It
 * must therefore be set through setLeadMessage before bind, and it persists across rebinds of a
 * recycled holder.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zopim.android.sdk.chatlog.view.TypingIndicatorView;

final class TypingViewHolder extends RecyclerView.ViewHolder
		implements ItemBinder<TypingItem> {

	// Log tag
	private static final String LOG_TAG = ChatLog.class.getSimpleName();
	private ImageView avatarView;
	private TypingIndicatorView typingIndicatorView;

	public TypingViewHolder(View v) {
		super(v);
		this.avatarView = (ImageView) v.findViewById(R.id.avatar_icon);
		this.typingIndicatorView = (TypingIndicatorView) v.findViewById(R.id.typing_indicator);
	}

	@Override
	public void bind(TypingItem item) {
		if (item == null) {
			Log.e(LOG_TAG, "Item must not be null");
			return;
		}

		// A given URI loads with the default drawable shown while it loads and if it fails.
		if (item.avatarUri != null) {
			com.squareup.picasso.Picasso.with(itemView.getContext())
					.load(item.avatarUri)
					.error(R.drawable.ic_chat_default_avatar)
					.placeholder(R.drawable.ic_chat_default_avatar)
					.transform(new AvatarTransformation())
					.into(avatarView);
		} else {
			// Loading the default through Picasso, instead of setting it directly, applies the
			// same transformation and replaces any request still pending for this recycled view.
			com.squareup.picasso.Picasso.with(itemView.getContext())
					.load(R.drawable.ic_chat_default_avatar)
					.placeholder(R.drawable.ic_chat_default_avatar)
					.transform(new AvatarTransformation())
					.into(avatarView);
		}

		if (item.typing) {
			showTyping();
		} else {
			hideTyping();
		}
	}

	/**
	 * Only a lead message shows the avatar. Other messages set it INVISIBLE, which keeps its space
	 * so the indicator stays in the same horizontal position.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showTyping() {
		offset(mLeadMessage);
		typingIndicatorView.setVisibility(View.VISIBLE);
		if (mLeadMessage) {
			avatarView.setVisibility(View.VISIBLE);
		} else {
			avatarView.setVisibility(View.INVISIBLE);
		}
		typingIndicatorView.a();
	}

	/**
	 * Hiding applies the non-lead margin and sets both views GONE, so the row takes no space for
	 * the indicator or the avatar.
	 */
	private void hideTyping() {
		offset(false);
		typingIndicatorView.b();
		typingIndicatorView.setVisibility(View.GONE);
		avatarView.setVisibility(View.GONE);
	}

	/**
	 * Changes only the top margin, and only when the row's layout params are RecyclerView ones. If
	 * the dimension resource is missing, the error is logged and the margin stays as it was.
	 */
	private void offset(boolean leadMessage) {
		if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
			RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) itemView.getLayoutParams());
			try {
				if (leadMessage) {
					int offset = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.lead_message_padding_top);
					params.setMargins(params.leftMargin, offset, params.rightMargin, params.bottomMargin);
				} else {
					int offset = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.chat_message_padding_top);
					params.setMargins(params.leftMargin, offset, params.rightMargin, params.bottomMargin);
				}
			} catch (Resources.NotFoundException e) {
				Log.w(LOG_TAG, "Can not find padding dimension.Skipping.", e);
			}
		}
	}

	/**
	 * Read when bind shows the indicator.
	 */
	private boolean mLeadMessage = false;

	public void setLeadMessage(boolean leadMessage) {
		this.mLeadMessage = leadMessage;
	}

}
