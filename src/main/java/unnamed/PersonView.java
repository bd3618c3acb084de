/*
 * Callbacks a person presenter uses to render a loaded person or show a message.
 */
package unnamed;

public interface PersonView {

    void showPersonDetails(Person2 person);
    void showMessage(String message);
}
