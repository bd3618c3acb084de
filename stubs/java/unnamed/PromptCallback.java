// Stand-in for a Zopim chat SDK callback interface (not served on Maven Central) that the island files name PromptCallback.
package unnamed;

import java.io.File;

public interface PromptCallback {
    PromptInfo createInfo();

    void onStateChanged(PromptState.StateKind stateKind);

    void onFileChosen(File file);

    void onHint(String hint);

    boolean verifyCredentials(String user, String password, String base64);

    void onMessage(String message);

    void onInput(String input);

    boolean isSupported();

    void onCancel();

    boolean shouldRetry(String inputType);

    void onReset();

    void onError(String errorMessage);

    void onSuccess(String successMessage);

    void onWarning(String warningMessage);

    void onInfo(String infoMessage);
}
