/*
 * Renders one chat message row in a RecyclerView, showing either the message text or, for image
 * attachments, a rounded thumbnail loaded with Picasso. bind first sets the failed-send indicators
 * and a row click handler that reports the adapter position to the FailedClickListener, then
 * chooses text or attachment display. For image files, bindAttachment also points the shared
 * viewIntent at a content URI from BelvedereFileProvider, and the thumbnail's click listener
 * launches that intent. The progress spinner is updated only after the image load ends.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendesk.belvedere.BelvedereFileProvider;

import java.util.Locale;

final class MessageViewHolder2 extends RecyclerView.ViewHolder implements ItemBinder<MessageItem> {
    private static final String LOG_TAG = "ayr";

    public View messageContainer;

    // Normal message UI
    public TextView messageText;

    // Failure UI
    public TextView sendFailedLabel;
    public ImageView sendFailedIcon;

    // Attachment UI
    public View attachmentContainer;
    public ImageView attachmentThumbnail;
    public ContentLoadingProgressBar attachmentProgress;

    // Can be NULL if no listener is provided
    public FailedClickListener failedClickListener;

    /**
     * Corner radius in pixels for the thumbnail, read once from resources in the constructor.
     */
    private int mAttachmentPreviewRadius;

    /**
     * Last item passed to bind; it stays null until bind gets a non-null item, and isSendFailed
     * relies on that.
     */
    private MessageItem mItem;

    public interface FailedClickListener {
        public void onItemClick(int position);
    }

    public MessageViewHolder2(View itemView, FailedClickListener listener) {
        super(itemView);

        messageContainer = itemView.findViewById(R.id.message_container);
        messageText = (TextView) itemView.findViewById(R.id.message_text);
        sendFailedLabel = (TextView) itemView.findViewById(R.id.send_failed_label);
        sendFailedIcon = (ImageView) itemView.findViewById(R.id.send_failed_icon);
        // Attachment (image preview) views
        attachmentContainer = itemView.findViewById(R.id.attachment_image_container);
        attachmentThumbnail = (ImageView) itemView.findViewById(R.id.attachment_thumbnail);
        attachmentProgress = (ContentLoadingProgressBar) itemView.findViewById(R.id.attachment_progress);

        this.failedClickListener = listener;

        // attachmentClickListener and viewIntent are field initializers, so they are already set
        // when the constructor body runs.
        attachmentThumbnail.setOnClickListener(attachmentClickListener);
        mAttachmentPreviewRadius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.attachment_preview_radius);
        // Read permission lets the viewing app open the content URI, and NO_HISTORY keeps that
        // activity out of the back stack once the user leaves it.
        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    /**
     * Intent for viewing files
     */
    public Intent viewIntent = new Intent(Intent.ACTION_VIEW);

    /**
     * Opens thumbnail on click
     */
    View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Launches viewIntent with the URI set by bindAttachment; when tryStartActivity
            // returns false, a short toast reports the error instead.
            if (!IntentUtils.tryStartActivity(itemView.getContext(), viewIntent)) {
                Toast.makeText(itemView.getContext(), R.string.attachment_open_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void bind(MessageItem item) {
        // A null item is logged and leaves the row showing whatever was bound before.
        if (item == null) {
            Log.e(LOG_TAG, "Item must not be null");
            return;
        }
        mItem = item;

        if (mItem.failed) {
            sendFailedIcon.setVisibility(View.VISIBLE);
            sendFailedLabel.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, and it reads getAdapterPosition at click time,
            // so the reported position follows later moves of the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (failedClickListener != null) {
                        failedClickListener.onItemClick(getAdapterPosition());
                    } else {
                        Log.i(LOG_TAG, "Failed message click listener not configured. Click events are ignored.");
                    }
                }
            });
        } else {
            sendFailedLabel.setVisibility(View.GONE);
            sendFailedIcon.setVisibility(View.GONE);
            // Clearing the listener matters because rows are recycled and could still hold the
            // handler of an earlier failed item.
            itemView.setOnClickListener(null);
        }

        // A non-null path makes this a file message, and image files show a preview instead of the text.
        boolean isFileMessage = mItem.attachmentPath != null;
        if (isFileMessage) {
            bindAttachment(mItem);
        } else {
            messageText.setText(mItem.text);
            messageText.setVisibility(View.VISIBLE);
            // Hiding the container is needed because a recycled row may have shown an image
            // before.
            attachmentContainer.setVisibility(View.GONE);
        }
    }

    private void bindAttachment(final MessageItem item) {
        if (item == null || item.attachmentPath == null) {
            return;
        }

        // Only the four image types get a preview; any other file type falls to the default branch
        // and shows the message text.
        switch (FileType.getFileType(item.attachmentPath)) {
            case JPG:
            case JPEG:
            case PNG:
            case GIF:
                com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(itemView.getContext())
                        .load(item.attachmentPath)
                        .error(R.drawable.ic_chat_default_avatar)
                        .placeholder(R.drawable.bg_picasso_placeholder);
                // On API 10 and below the transformation gets a radius of 0 instead of the
                // dimension value.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    request = request.transform(new RoundedTransformation(0));
                } else {
                    request = request.transform(new RoundedTransformation(mAttachmentPreviewRadius));
                }
                // The callback runs once Picasso finishes, so the spinner state is set only after
                // the load ends.
                request.into(attachmentThumbnail, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The progress bar state depends on how far the attachment has progressed
                        setProgressVisibility(item.progress);
                    }

                    @Override
                    public void onError() {
                        // A failed load hides the spinner, and Picasso shows the error drawable in
                        // place of the image.
                        attachmentProgress.setVisibility(View.INVISIBLE);
                    }
                });
                messageText.setVisibility(View.GONE);
                attachmentContainer.setVisibility(View.VISIBLE);

                String suffix = itemView.getContext()
                        .getString(R.string.belvedere_sdk_fpa_suffix);
                // Builds the provider authority as package name followed by the suffix string;
                // Locale.US keeps the formatting independent of the device locale.
                String authority = String.format(Locale.US, "%s%s", itemView.getContext().getPackageName(), suffix);
                final Uri data = BelvedereFileProvider.getUriForFile(itemView.getContext(), authority, item.attachmentPath);
                // Updates the shared intent so that a later thumbnail click opens this item's file
                // with an image MIME type.
                viewIntent.setDataAndType(data, "image/*");
                break;
            default:
                messageText.setText(item.text);
                messageText.setVisibility(View.VISIBLE);
                attachmentContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets proper progress bar visibility
     *
     * @param progress attachment progress
     */
    private void setProgressVisibility(int progress) {
        // Worked values: 100, 0 and -1 hide the spinner, while any other value, such as 42 or 150,
        // shows it.
        switch (progress) {
            case 100:
                attachmentProgress.setVisibility(View.INVISIBLE);
                break;
            case -1:
            case 0:
                attachmentProgress.setVisibility(View.INVISIBLE);
                break;
            default:
                attachmentProgress.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * @return True - if the message item provided to ViewHolder failed to send, false otherwise.
     */
    public boolean isSendFailed() {
        // Returns false when no item has been bound yet.
        return mItem != null ? mItem.failed : false;
    }
}
