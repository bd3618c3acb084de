/*
 * Keeps the file sending configuration in a single shared instance and updates it from JSON
 * strings. updateFromJson either clears the stored config, builds a new one, or merges the
 * incoming JSON into the existing object, and then hands the current config to observers.
 */
package unnamed;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectReader;

import java.io.IOException;

public class FileSendingSettings extends JsonSettings {
    private static final String TAG = "ayy";

    //-------------------------------------------------------------------------------------------
    // Singleton
    //-------------------------------------------------------------------------------------------

    private static final FileSendingSettings INSTANCE = new FileSendingSettings();
    /**
     * Private, so getInstance is the only way to reach the settings object.
     */
    private FileSendingSettings() { }

    public static FileSendingSettings getInstance() {
        return INSTANCE;
    }


    //-------------------------------------------------------------------------------------------
    // Variables
    //-------------------------------------------------------------------------------------------

    private final Object mLock = new Object();

    //-------------------------------------------------------------------------------------------
    // Public Methods
    //-------------------------------------------------------------------------------------------

    /**
     * @return File Sending configuration.
     */
    public FileSendingConfig getFileSending() {
        // Casts the inherited config field, so this returns null after clearConfig has run.
        return (FileSendingConfig) config;
    }


    //-------------------------------------------------------------------------------------------
    // Overrides
    //-------------------------------------------------------------------------------------------

    @Override
    public Object getConfig() {
        return getFileSending();
    }

    @Override
    void updateFromJson(String json) {
        // An empty JSON document resets the config to null and returns without notifying
        // observers.
        if (isEmptyJson(json)) {
            clearConfig();
            return;
        }

        // Reached only when isEmptyJson is false; a zero-length string then returns with no update
        // and no notification.
        if (json.isEmpty()) return;
        // The lock keeps two updates from building or merging into config at the same time.
        synchronized (mLock) {
            if (config == null) {
                config = jsonUtils.fromJson(json, new TypeReference<FileSendingConfig>() { });
            } else {
                // Jackson's readerForUpdating merges into the existing object, so only fields
                // present in the JSON overwrite current values and the rest keep their old ones.
                ObjectReader reader = jsonUtils.getMapper().readerForUpdating(config);
                try {
                    config = (FileSendingConfig) reader.readValue(json);
                } catch (JsonProcessingException e) {
                    // On a parse or IO failure config keeps its earlier value, and observers are
                    // still notified below.
                    Log.w(TAG, "Failed to process json. File Sending could not be updated.", e);
                } catch (IOException e) {
                    Log.w(TAG, "IO error. File Sending could not be updated.", e);
                }
            }
            // Runs after both branches, including a failed merge, and passes whatever config now
            // holds.
            notifyObservers(getFileSending());
        }
    }

    @Override
    void clearConfig() {
        config = null;
    }
}
