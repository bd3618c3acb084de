// Stand-in for a Zopim chat SDK settings class (not served on Maven Central) that the island files name PromptSettings.
package unnamed;

public class PromptSettings {
    public static class Builder {
        public PromptSettings build() {
            return new PromptSettings();
        }
    }
}
