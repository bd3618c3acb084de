package unnamed;

/**
 * Entry of the lists shown through {@link AccountView}.
 */
public class Account2 {
}
