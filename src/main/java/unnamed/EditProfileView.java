/*
 * Callbacks the presenter uses to display a profile, show a message and close the screen.
 */
package unnamed;

public interface EditProfileView {
    void showProfile(UserProfile userProfile);
    void showError(String message);
    void closeScreen();
}
