package unnamed;

/**
 * Stands in a list for a row that is still loading; adapters draw a placeholder for it.
 */
public class PlaceholderItem {
}
