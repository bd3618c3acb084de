// Stand-in for the JW Player SDK's event-payload parser (not served on Maven Central), under the name the island files use; each payload is returned empty.
package unnamed;

/**
 * Every method here ignores its json argument and returns a new payload with no fields, whatever
 * the string holds; the real parser builds each payload from that JSON.
 */
public final class AdDataParser {
    public static AdClickData parseAdClick(String json) {
        return new AdClickData();
    }

    public static AdCompleteData parseAdComplete(String json) {
        return new AdCompleteData();
    }

    public static AdSkippedData parseAdSkipped(String json) {
        return new AdSkippedData();
    }

    public static AdImpressionData parseAdImpression(String json) {
        return new AdImpressionData();
    }

    public static AdTimeData parseAdTime(String json) {
        return new AdTimeData();
    }

    public static AdPauseData parseAdPause(String json) {
        return new AdPauseData();
    }

    public static AdPlayData parseAdPlay(String json) {
        return new AdPlayData();
    }

    public static AdScheduleData parseAdSchedule(String json) {
        return new AdScheduleData();
    }

    public static AdRequestData parseAdRequest(String json) {
        return new AdRequestData();
    }

    public static RelatedOpenData parseRelatedOpen(String json) {
        return new RelatedOpenData();
    }

    public static RelatedCloseData parseRelatedClose(String json) {
        return new RelatedCloseData();
    }

    public static RelatedPlayData parseRelatedPlay(String json) {
        return new RelatedPlayData();
    }

    public static ControlsData parseControls(String json) {
        return new ControlsData();
    }

    public static BufferChangeData parseBufferChange(String json) {
        return new BufferChangeData();
    }

    public static AdCompanionsData parseAdCompanions(String json) {
        return new AdCompanionsData();
    }
}
