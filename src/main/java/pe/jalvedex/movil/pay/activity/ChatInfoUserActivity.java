/*
 * Gathers the name, email and phone needed for a support chat, passes them to the chat SDK as
 * visitor info and opens its chat screen. The values stored in AppDataRepository decide the path.
 * With no email, the screen closes at once. With all three values, the form is skipped. Otherwise
 * the form is prefilled and the send button validates it before continuing. Only the phone typed
 * on the form is saved back to the repository.
 */
package pe.jalvedex.movil.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zopim.android.sdk.prechat.ZopimChatActivity;

import pe.jalvedex.movil.R;

import unnamed.AppDataRepository;
import unnamed.AppUtils;
import unnamed.ChatSupport;
import unnamed.ContactInfo;
import unnamed.Logger2;

public class ChatInfoUserActivity extends PapayaActivity {

    TextView emailView;
    EditText nameInput;
    EditText phoneInput;
    Button sendButton;

    AppDataRepository chatSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_info);
        actionBar.hide();
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setTitle(getString(R.string.s_help_center));

        emailView = (TextView) findViewById(R.id.zopim_email);
        nameInput = (EditText) findViewById(R.id.zopim_name);
        phoneInput = (EditText) findViewById(R.id.zopim_phone);
        sendButton = (Button) findViewById(R.id.btn_send);

        chatSession = new AppDataRepository(this);

        final String name = chatSession.getUserName();
        final String email = chatSession.getUserEmail();
        final String phone = chatSession.getUserPhone();

        // Without a stored email no chat can start, and the email is shown in a read-only
        // TextView, so the user could not enter it here.
        if (email == null) {
            finish();
            return;
        }

        // All contact data is known: go straight to the chat
        if (name != null && email != null && phone != null) {
            startZopimChat(name, email, phone);
            // Finishing right after the launch means that going back from the chat skips this
            // screen.
            finish();
            return;
        }

        emailView.setText(email);
        if (name != null) {
            nameInput.setText(name);
        }

        // A blank or whitespace-only stored phone is left out, so the field stays empty and the
        // user must type a number.
        if (phone != null && !phone.trim().equals("")) {
            phoneInput.setText(phone);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in the order name, email, phone, and only the first failing field
                // gets an error, so one tap reports at most one problem.
                String name = nameInput.getText().toString().trim();
                String email = emailView.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();

                if (name.length() == 0) {
                    nameInput.setError(getString(R.string.s_notify_invalid_fields));
                }
                else if (email.length() == 0 || !AppUtils.isValidEmail(email)) {
                    emailView.setError(getString(R.string.s_invalid_email_format));
                }
                else if (phone.length() == 0) {
                    phoneInput.setError(getString(R.string.s_notify_invalid_fields));
                }
                else {
                    Logger2.debug("Data name %s, email %s, phone %s", name, email, phone);
                    // Only the phone is persisted; the name reaches the chat through the visitor
                    // info alone.
                    ChatInfoUserActivity.this.chatSession.setUserPhone(phone);
                    ChatInfoUserActivity.this.startZopimChat(name, email, phone);
                    ChatInfoUserActivity.this.finish();
                }
            }
        });
    }

    void startZopimChat(String name, String email, String phone) {
        ContactInfo.ContactInfoBuilder builder = new ContactInfo.ContactInfoBuilder();
        ContactInfo contactInfo = builder.
                withName(name).withEmail(email).
                withPhoneNumber(phone).build();

        // The contact details reach the chat only through this static setter; the intent below
        // carries no extras.
        ChatSupport.setVisitorInfo(contactInfo);

        Intent intent = new Intent(this, ZopimChatActivity.class);
        startActivity(intent);

    }
}
