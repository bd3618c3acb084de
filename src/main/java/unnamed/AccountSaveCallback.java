package unnamed;

/**
 * Called when the account has been saved.
 */
public interface AccountSaveCallback {

    void onSave();
}
