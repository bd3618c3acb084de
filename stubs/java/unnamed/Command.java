// Stand-in for the JW Player SDK's command type (not served on Maven Central), under the name the island files use; they only pass it on.
package unnamed;

public class Command {
}
