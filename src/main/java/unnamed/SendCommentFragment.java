/*
 * A form for sending a comment, with checkable options, a comment text and phone and email fields.
 * onCreateView binds the views, then creates and starts a SendCommentPresenter, which fills in the
 * options and any stored contact data through the SendCommentView callbacks. The send button and
 * the menu_send item both run sendComment, which collects the checked options and field values for
 * the presenter. When the presenter reports success, onCommentSent forwards it to the host
 * activity, which onAttach requires to implement OnSendCommentActionListener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class SendCommentFragment extends Fragment implements SendCommentView {

    LinearLayout optionsLayout;
    EditText commentField;
    EditText phoneField;
    EditText emailField;
    Button sendButton;

    OnSendCommentActionListener listener;

    private SendCommentPresenter sendCommentPresenter;


    public interface OnSendCommentActionListener {
        void onCommentSent();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_comment, container, false);
        optionsLayout = (LinearLayout) view.findViewById(R.id.llaOptions);
        commentField = (EditText) view.findViewById(R.id.eteCommment);
        phoneField = (EditText) view.findViewById(R.id.etePhone);
        emailField = (EditText) view.findViewById(R.id.eteEmail);
        // The presenter is created only after the fields are found, because start() may call
        // showOptions, setPhone or setEmail, and those write to these views.
        sendCommentPresenter = new SendCommentPresenterImpl(getActivity(), ServiceLocator.provideContactRepository(getActivity()), this);
        sendCommentPresenter.start();

        sendButton = (Button) view.findViewById(R.id.btnSend);
        // The button and the menu_send item share sendComment, so both send the same data.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });



        return view;
    }

    public static SendCommentFragment newInstance() {
        return new SendCommentFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSendCommentActionListener) {
            // onAttach throws if the host does not implement this interface, so onCommentSent
            // never meets a null listener once attached.
            listener = (OnSendCommentActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSendCommentActionListener");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever items are already in the menu before the superclass handles it.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_send) {
            sendComment();
        }
        // The superclass result is returned even for menu_send, so this method does not itself
        // mark the item as handled.
        return super.onOptionsItemSelected(item);
    }



    /**
     * Every child of optionsLayout is expected to hold a cbxOption checkbox and a tviOption text,
     * which is how showOptions builds each row. For options "A" and "B" with only B checked,
     * optionList becomes "B \n".
     */
    private void sendComment() {
        StringBuilder optionList = new StringBuilder();
        for (int i = 0; i< optionsLayout.getChildCount(); i++) {
                if (((CheckBox) optionsLayout.getChildAt(i).findViewById(R.id.cbxOption)).isChecked()) {
                    optionList.append(((TextView) optionsLayout.getChildAt(i).findViewById(R.id.tviOption)).getText().toString());
                    optionList.append(" \n");
                }

        }
        // Email and phone are trimmed, but the comment text is passed exactly as typed.
        String email = emailField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        // The argument order is email, options, comment, phone.
        sendCommentPresenter.sendComment(email, optionList.toString(), commentField.getText().toString(), phone);
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void showOptions(List<String> options) {
         // Rows are added to whatever optionsLayout already holds, one per option and in list
         // order.
         for (int i = 0; i< options.size(); i++) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.send_comment_item, null);
            final TextView optionText = (TextView) view.findViewById(R.id.tviOption);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbxOption);
                ((LinearLayout) view.findViewById(R.id.llaOption)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            optionText.setText(options.get(i));
            optionsLayout.addView(view);
        }
    }

    @Override
    public void setPhone(String phone) {
        // A null or empty phone leaves the field's current text unchanged. setEmail below follows
        // the same rule.
        if ((phone != null) && (!phone.equals(""))){
            phoneField.setText(phone);
        }
    }

    @Override
    public void setEmail(String email) {
        if ((email != null) && (!email.equals(""))){
            emailField.setText(email);
        }
    }

    @Override
    public void onCommentSent() {
        // Forwards the presenter's success callback to the host activity.
        listener.onCommentSent();
    }



}
