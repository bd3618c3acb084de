// Stand-in for a Zopim chat SDK settings model (not served on Maven Central) that the island files name SettingsE; they only hold it.
package unnamed;

public class SettingsE {
}
