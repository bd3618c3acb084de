/*
 * Jackson mapping of an "offline_form" object that holds a nested "form_submitted" object. That
 * nested object maps to an empty type, and unknown properties are ignored at every level. As a
 * result only whether form_submitted was present is kept.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OfflineForm {
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class OfflineFormResult {
    }

    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class FormSubmission {
        @Nullable
        public OfflineFormResult getFormSubmitted() {
            // Null when the JSON had no form_submitted entry.
            return formSubmitted;
        }

        @JsonProperty("form_submitted")
        OfflineFormResult formSubmitted;
    }

    public FormSubmission getOfflineForm() {
        return offlineForm;
    }


    // @Json fields
    @JsonProperty("offline_form")
    FormSubmission offlineForm;
}
