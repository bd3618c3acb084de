/*
 * Jackson-mapped file-sending settings, made of an enabled flag and a list of allowed extensions
 * that arrives as one comma-separated string. A private setter splits that string into an array.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FileSendingConfig {
    @Nullable
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stays null if the allowed-extensions property never appeared in the parsed JSON.
     */
    @Nullable
    public String[] getExtensions() {
        return extensions;
    }

    @JsonProperty("enabled$bool")
    private boolean enabled;

    /**
     * A null string gives an empty array. Commas split the tokens and empty tokens are dropped, so
     * "pdf,,png" becomes [pdf, png]. Spaces are kept, so " png" keeps its leading space.
     */
    @JsonProperty("allowed_extensions$string")
    private void setExtensions(String extList) {
        String[] array;
        if (extList == null) {
            array = new String[0];
        } else {
            StringTokenizer st = new StringTokenizer(extList, ",");
            st.countTokens();
            List<String> itemList = new LinkedList<>();
            while (st.hasMoreTokens()) {
                itemList.add( st.nextToken() );
            }
            array = itemList.toArray( new String[itemList.size()] );
        }
        extensions = array;
    }

    @Override
    public String toString() {
        return "File Sending. Enabled: " + enabled + " Ext: " + Arrays.toString(extensions);
    }

    private String[] extensions;
}
