/*
 * Callback that extends the default prompt info into PromptDetails. createInfo delegates to
 * createDetails, which wraps the parent's info and forwards its message, permissions and contact
 * info. It adds default-built settings and the PROMPT mode.
 */
package unnamed;

/**
 * Default callback whose {@link PromptDetails} reuse the default info and always use
 * {@link PermissionPromptMode#PROMPT}.
 */
public final class PromptProvider extends DefaultPromptCallback implements InfoProvider {

    @Override
    public PromptInfo createInfo() {
        return createDetails();
    }

    @Override
    public PromptDetails createDetails() {
        // super.createInfo is called directly, because this.createInfo would call back into
        // createDetails and recurse without end.
        final PromptInfo info = super.createInfo();

        return new PromptDetails() {
            @Override
            public String getMessage() {
                return info.getMessage();
            }

            @Override
            public String[] getPermissions() {
                return info.getPermissions();
            }

            @Override
            public PromptSettings getSettings() {
                // A new settings object is built on each call rather than cached.
                return new PromptSettings.Builder().build();
            }

            @Override
            public PermissionPromptMode getMode() {
                return PermissionPromptMode.PROMPT;
            }

            @Override
            public ContactInfo getContactInfo() {
                return info.getContactInfo();
            }
        };
    }

}
