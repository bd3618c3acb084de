// Stand-in for a Zopim chat SDK interface (not served on Maven Central) that the island files name InfoProvider.
package unnamed;

public interface InfoProvider {
    PromptDetails createDetails();
}
