package unnamed;

import java.util.List;

/**
 * List interface
 */
public interface ListPresenter {
    /**
     * Get the number of elements in list
     * @return count
     */
    int getCount();

    /**
     * load items
     */
    void loadItems();

    /**
     * add item
     * @param item user
     */
    void addItem(Option item);

    /**
     * remove item
     * @param item user
     */
    void removeItem(Option item);

    /**
     * request a new refresh
     */
    void refresh();

    /**
     * Saves the whole list through the repository in one call.
     */
    void addItems(List<Option> social);

    /**
     * Clears user state; the implementation logs out.
     */
    void clear();
}
