// Stand-in for a Zopim chat SDK settings model (not served on Maven Central) that the island files name SettingsD; they only hold it.
package unnamed;

public class SettingsD {
}
