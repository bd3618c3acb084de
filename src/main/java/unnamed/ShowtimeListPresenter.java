/*
 * Load and cancel actions for the showtime list screen.
 */
package unnamed;

public interface ShowtimeListPresenter {
    void load();
    void cancel();
}
