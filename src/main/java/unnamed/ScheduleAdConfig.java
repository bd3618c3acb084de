package unnamed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a list of ad offsets instead of a single tag.
 */
public class ScheduleAdConfig extends AdConfig {
    private List<AdOffset> schedule;

    public ScheduleAdConfig(AdClient client, List<AdOffset> schedule) {
        super(client);
        this.schedule = schedule;
    }

    public ScheduleAdConfig(ScheduleAdConfig original) {
        super(original);
        // Deep copy: each offset and its tag are copied, and a null schedule stays null.
        this.schedule = AdOffset.copyAll(original.schedule);
    }

    /**
     * Gets the list of AdOffsets to use for this schedule
     *
     * @return List of AdOffsets used for advertising cue points
     */
    public List<AdOffset> getSchedule() {
        // Returns the live list, not a copy.
        return schedule;
    }

    /**
     * Sets the list of AdOffsets to use for this schedule
     *
     * @param schedule List of AdOffsets with which to replace the current schedule
     */
    public void setSchedule(List<AdOffset> schedule) {
        this.schedule = schedule;
    }

    @Override
    public AdConfig copy() {
        return new ScheduleAdConfig(this);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        // The parent returns null when serialization fails, and the schedule is then not added.
        if (json != null) {
            try {
                json.putOpt("schedule", TimeParser.toJsonArray(schedule));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
