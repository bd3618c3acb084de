/*
 * No-op PromptCallback: createInfo yields info with no permissions, an empty message and contact
 * info from an unconfigured ContactInfoBuilder, the void callbacks have empty bodies,
 * verifyCredentials and shouldRetry return false, and isSupported returns true. Subclasses
 * override only the callbacks they need.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.File;

public class DefaultPromptCallback implements PromptCallback {

    @Override
    public PromptInfo createInfo() {
        // Each call builds a new anonymous instance, so callers never share one.
        return new PromptInfo() {
            @Override
            public String[] getPermissions() {
                return new String[0];
            }

            @Override
            public ContactInfo getContactInfo() {
                return new ContactInfo.ContactInfoBuilder().build();
            }

            @Override
            public String getMessage() {
                return "";
            }
        };
    }

    @Override
    public void onStateChanged(@NonNull PromptState.StateKind stateKind) {
    }

    @Override
    public void onFileChosen(File file) {
    }

    @Override
    public void onHint(String hint) {
    }

    @Override
    public boolean verifyCredentials(String u, String p, String b64) {
        // Returning false means any credential check through this default fails until a subclass
        // overrides it.
        return false;
    }

    @Override
    public void onMessage(String s) {
    }

    @Override
    public void onInput(@NonNull String input) {
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean shouldRetry(String inputType) {
        return false;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onSuccess(String successMessage) {
    }

    @Override
    public void onWarning(String warningMessage) {
    }

    @Override
    public void onInfo(String infoMessage) {
    }
}
