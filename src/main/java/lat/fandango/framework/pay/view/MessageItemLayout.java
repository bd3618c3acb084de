/*
 * Shows a checkout message that the user can dismiss, with its background colored by the message
 * type. Tapping the close icon hides this view and notifies the OnCloseListener.
 */
package lat.fandango.framework.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;
import unnamed.Message2;

public class MessageItemLayout extends LinearLayout implements View.OnClickListener {

    public interface OnCloseListener {
        void onClose();
    }

    public MessageItemLayout(Context context, Message2 message, OnCloseListener listener) {
        super(context);
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.message = message;
        init();
    }

    Message2 message;

    LayoutInflater layoutInflater;
    TextView messageTextView;
    ImageView closeImageView;
    Context context;
    OnCloseListener listener;
    RelativeLayout backgroundLayout;

    private void init() {
        // A message with no type or no text inflates nothing, so the layout stays empty and has no
        // close button.
        if (message.getType() == null || (message.getMessage() == null || message.getMessage().equals(""))) {
            return;
        }
        layoutInflater.inflate(R.layout.purchase_message, this, true);
        messageTextView = (TextView) findViewById(R.id.tviMessage);
        messageTextView.setText(message.getMessage());
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlyBackground);
        // Only the exact lowercase types "info", "warning" and "error" change the background; any
        // other type keeps the layout's default.
        if (message.getType().equals("info")) {
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_info));
        }
        if (message.getType().equals("warning")) {
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_warning));
        }
        if (message.getType().equals("error")) {
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_error));
        }
        closeImageView = (ImageView) findViewById(R.id.iviCerrar);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view is hidden before the callback, so the listener sees it already GONE. The
        // listener must be non-null.
        setVisibility(GONE);
        listener.onClose();
    }
}
