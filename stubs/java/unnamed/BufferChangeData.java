// Stand-in for the JW Player SDK's BufferChangeData event payload (not served on Maven Central); the island files only pass it on.
package unnamed;

public class BufferChangeData {
}
