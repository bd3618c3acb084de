// Stand-in for a Zopim chat SDK interface (not served on Maven Central) that the island files name PromptDetails.
package unnamed;

public interface PromptDetails extends PromptInfo {
    PromptSettings getSettings();

    PermissionPromptMode getMode();
}
