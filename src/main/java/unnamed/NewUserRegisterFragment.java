/*
 * Onboarding page at index 3 in OnBoardingFragment, with a create-account button and a Facebook
 * button. onAttach requires the host as NewUserListener, and onCreateView sets this fragment as
 * the click listener of both buttons. onClick then sends each click to the matching host method by
 * view id.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Onboarding page offering account creation or Facebook login.
 * Activities that contain this fragment must implement the
 * {@link NewUserListener} interface.
 */
public class NewUserRegisterFragment extends Fragment implements View.OnClickListener {

    private NewUserListener newUserListener;
    private Button btnCreateAccount ,btnFacebook;
    private Context mContext;

    public NewUserRegisterFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
        // Attaching to a host without NewUserListener throws right away, so the button handlers
        // can rely on newUserListener being set.
        if (context instanceof NewUserListener) {
            newUserListener = (NewUserListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBoardingNewUserListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_new_user_register, container, false);
        btnCreateAccount = view.findViewById(R.id.btnCreateAccount);
        btnFacebook = view.findViewById(R.id.btnFacebook);
        btnFacebook.setOnClickListener(this);
        btnCreateAccount.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are told apart by view id; a click from any other view does nothing.
        if (id==R.id.btnCreateAccount){
            newUserListener.onCreateAccount();
        }
        else if (id == R.id.btnFacebook){
            newUserListener.onFacebookLogin();
        }
    }

    /**
     * Host callbacks, one for each button on this page.
     */
    public interface NewUserListener {
        void onCreateAccount();
        void onFacebookLogin();
    }
}
