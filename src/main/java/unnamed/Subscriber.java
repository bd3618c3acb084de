/*
 * Base class for receivers of typed events and commands. The package-private deliver overloads
 * pass each item to the abstract handlers only while the subscriber is registered. Registration
 * starts true, and unregister turns it off with no way back.
 */
package unnamed;

public abstract class Subscriber<T> {

    /* -- FIELDS -- */

    private boolean registered = true;

    protected Subscriber() {
    }

    /* -- ACCESSORS -- */

    public void unregister() {
        registered = false;
    }

    public boolean isRegistered() {
        return registered;
    }

    /* -- ABSTRACTIONS -- */

    public abstract void onCommand(final Command command);

    public abstract void onEvent(final T event);

    /* -- HELPERS -- */

    void deliver(final T event) {
        if (registered) {
            onEvent(event);
        }
    }

    void deliver(final Command command) {
        if (registered) {
            onCommand(command);
        }
    }

}
