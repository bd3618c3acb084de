/*
 * Shows a user profile and lets the first and last names be edited and saved. onCreateView builds
 * the views and an EditProfilePresenterImpl. That presenter gets a profile repository from
 * ServiceLocator and uses this fragment as its EditProfileView. It answers through showProfile,
 * showError and closeScreen. Each onResume asks for the profile, the options-menu item sends the
 * trimmed names, and closeScreen tells the host activity, which onAttach requires to implement
 * OnEditProfileActionListener.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class EditProfileFragment extends Fragment implements EditProfileView {
    /**
     * Presenter, rebuilt in every onCreateView; null until the first view has been created.
     */
    private EditProfilePresenter mEditProfileActionListener;


    EditText firstNameEdit;
    EditText lastNameEdit;
    TextView emailText;
    ImageView profileImage;

    OnEditProfileActionListener listener;

    public EditProfileFragment() {
    }

    /**
     * Sets no arguments, so it gives the same fragment as the empty constructor.
     */
    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        return fragment;
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the listener; otherwise attaching fails at once, not later at
        // closeScreen.
        if(context instanceof OnEditProfileActionListener){
            this.listener = (OnEditProfileActionListener)context;
        }
        else{
            throw new RuntimeException(context.toString()
                    + " must implement OnEditProfileActionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already run by onResume, so the presenter exists. Loading on every
        // resume means that when showProfile is called it overwrites any unsaved text in the name
        // fields.
        mEditProfileActionListener.loadProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        firstNameEdit = view.findViewById(R.id.eteFirstName);
        lastNameEdit = view.findViewById(R.id.eteLastName);
        emailText = view.findViewById(R.id.tviEmail);
        profileImage = view.findViewById(R.id.iviProfile);
        // The activity serves as the presenter's context and the repository's, and this fragment
        // is the view the presenter reports to.
        mEditProfileActionListener=new EditProfilePresenterImpl(getActivity(), ServiceLocator.provideProfileRepository(getActivity()),this);
        return view;
    }


    @Override
    public void showProfile(UserProfile userProfile) {
        lastNameEdit.setText(userProfile.getLastName());
        firstNameEdit.setText(userProfile.getFirstName());
        emailText.setText(userProfile.getEmail());
        // Only a non-null, non-empty URL is loaded; null or "" shows the placeholder avatar
        // instead.
        if (userProfile.getPhotoUrl() != null && !userProfile.getPhotoUrl().equals("")){
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            // Glide.with(this) ties the request to this fragment's lifecycle.
            Glide.with(this)
                    .asBitmap()
                    .load(userProfile.getPhotoUrl())
                    .apply(options)
                    .into(new BitmapImageViewTarget(profileImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // getActivity() can return null if the fragment detached before the
                            // image arrived; any failure here is logged rather than thrown.
                            try{
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                profileImage.setImageDrawable(circularBitmapDrawable);
                            }catch(Exception e){
                                Logger2.error(e.getMessage());
                            }
                        }
                    });

        }
        else{
            profileImage.setImageResource(R.drawable.ic_placeholder_avatar_circle);
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_listo, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== R.id.action_listo) {
            // Names are trimmed, e.g. "  Ana " becomes "Ana"; an empty field is sent as an empty
            // string.
            mEditProfileActionListener.saveProfile(firstNameEdit.getText().toString().trim(),lastNameEdit.getText().toString().trim());

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the menu callbacks above are never called for this fragment.
        setHasOptionsMenu(true);
    }



    /**
     * Host callback, reached through closeScreen after the presenter reports a successful save.
     */
    public interface OnEditProfileActionListener {
        void onProfileSaved();
    }

    @Override
    public void showError(String message) {
        // The presenter's onSuccess also uses this to show its message.
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void closeScreen(){
        listener.onProfileSaved();
    }
}
