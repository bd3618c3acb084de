// Stand-in for the JW Player SDK's XML attribute parser (not served on Maven Central), under the name the island files use.
package unnamed;

public final class AttributeParser {
    public static Boolean parseBoolean(String value) {
        return value == null ? null : Boolean.valueOf(value);
    }

    public static Integer parseInteger(String value) {
        try {
            return value == null ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
