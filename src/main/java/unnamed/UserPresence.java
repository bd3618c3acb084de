/*
 * Jackson-mapped presence of a user: a name and a raw status string. getState turns the status
 * into a PresenceState, and any status that does not match falls back to UNKNOWN.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPresence {

    public enum PresenceState {
        ONLINE("online"),
        OFFLINE("offline"),
        UNKNOWN("unknown");

        final String value;

        PresenceState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @NonNull
        public static PresenceState fromValue(String value) {
            for (PresenceState state : PresenceState.values()) {
                if (state.getValue().equals(value)) {
                    return state;
                }
            }

            return PresenceState.UNKNOWN;
        }
    }

    @JsonProperty("name$string")
    String name;

    @JsonProperty("status$string")
    String status;

    @Nullable
    public String getName() {
        return name;
    }

    /**
     * fromValue returns a constant on every path.
     */
    @Nullable
    public PresenceState getState() {
        return PresenceState.fromValue(status);
    }

    @Override
    public String toString() {
        // Prints the raw status text rather than the mapped state, and shows "null" when a field
        // is missing.
        return name + " (" + status + ")";
    }
}
