// Stand-in for a Zopim chat SDK state model (not served on Maven Central) that the island files name PromptState; they only hold it.
package unnamed;

public class PromptState {
    public enum StateKind {
    }
}
