// Stand-in for the JW Player SDK's RelatedOpenData event payload (not served on Maven Central); the island files only pass it on.
package unnamed;

public class RelatedOpenData {
}
