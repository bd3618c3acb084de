/*
 * Connects an EditProfileView to a ProfileContract. Load and save requests go to the contract with
 * this object as the callback, and the results come back to the view. A loaded profile is
 * displayed and an error message is toasted. On success the message is toasted and the screen is
 * closed.
 */
package unnamed;

import android.content.Context;

public class EditProfilePresenterImpl implements EditProfilePresenter, ProfileContract.ProfileCallback {

    Context context;
    ProfileContract profileLoader;

    EditProfileView profileView;

    public EditProfilePresenterImpl(Context activityContext, ProfileContract profileLoader, EditProfileView  profileView) {
        this.context=activityContext;
        this.profileLoader=profileLoader;
        this.profileView=profileView;
    }

    @Override
    public void loadProfile() {
        profileLoader.loadUser(this);
    }

    @Override
    public void saveProfile(String firstName, String lastName) {
        this.profileLoader.updateProfile(firstName,lastName, this);
    }

    @Override
    public void onProfileLoaded(UserProfile userProfile) {
        this.profileView.showProfile(userProfile);

    }

    @Override
    public void onError(String message) {
        profileView.showError(message);
    }

    @Override
    public void onSuccess(String message) {
        // A success message goes through the same toast as errors, and only then is the host told
        // to close.
        profileView.showError(message);
        profileView.closeScreen();
    }
}
