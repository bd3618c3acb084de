/*
 * Contract for the home screen presenter: location label, prompts, view refresh and session check.
 */
package unnamed;

public interface HomePresenter {
    void displayLocationName();
    void onLocationSelected(Theater theater);
    void checkPrompts();
    void refreshView();
    boolean hasSession();
}
