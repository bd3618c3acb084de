// Stand-in for the Zopim chat SDK's attachment file kinds (not served on Maven Central), under the name the island files use.
package unnamed;

import java.io.File;
import java.util.Locale;

public enum FileType {
    JPG, JPEG, PNG, GIF, UNKNOWN;

    public static FileType getFileType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.US);
        for (FileType type : values()) {
            if (type.name().equals(extension)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
