/*
 * Static onboarding page, index 1 in OnBoardingFragment: it only inflates its layout and holds no
 * state or listeners.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NewUserBestSeatsFragment extends Fragment {

    public NewUserBestSeatsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_on_boarding_new_user_best_seats, container, false);
    }

}
