/*
 * Actions the edit-profile screen asks for: loading the profile and saving both names.
 */
package unnamed;

public interface EditProfilePresenter {
    void loadProfile();
    void saveProfile(String firstName, String lastName);
}
