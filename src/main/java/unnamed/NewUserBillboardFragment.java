/*
 * Onboarding page at index 0 in OnBoardingFragment, with a geolocation button whose click is
 * forwarded to the host activity. onAttach takes the host as BillboardListener, and onCreateView
 * wires the button to this fragment's onClick.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class NewUserBillboardFragment extends Fragment implements View.OnClickListener {

    Button geolocationButton;
    BillboardListener listener;

    public NewUserBillboardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_new_user_billboard, container, false);
        geolocationButton = view.findViewById(R.id.geolocationButton);
        geolocationButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the other onboarding pages, a host that does not implement BillboardListener is
        // accepted and listener stays null.
        if (context instanceof BillboardListener){
            listener = (BillboardListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only this button has this fragment as its listener; the id check selects it.
        if (id == R.id.geolocationButton){
            listener.onGeolocationRequested();
        }
    }

    /**
     * Host callback for a request to locate the user.
     */
    public interface  BillboardListener {
        void onGeolocationRequested();
    }
}
