// Stand-in for a Zopim chat SDK interface (not served on Maven Central) that the island files name PromptInfo.
package unnamed;

public interface PromptInfo {
    String getMessage();

    String[] getPermissions();

    ContactInfo getContactInfo();
}
