package unnamed;

/**
 * Navigation target of {@link AccountSaveCallbackImpl}.
 */
public interface AccountNavigator {
}
