package unnamed;

/**
 * Binds a data item to a ViewHolder.
 */
interface ItemBinder<T extends ChatItem> {
    /**
     * Called for each item shown; it fills the holder's views from it.
     */
    void bind(T item);
}
