/*
 * Page at index 0 of OnBoardingUpdateFragment; it inflates its layout and keeps the gifAnimation
 * image view.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class UpdateFirstFragment extends Fragment {

    /**
     * Set in onCreateView; null before the view exists.
     */
    ImageView imageView;

    public UpdateFirstFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_on_boarding_update_first, container, false);
        imageView =view.findViewById(R.id.gifAnimation);
        return view;
    }

}
