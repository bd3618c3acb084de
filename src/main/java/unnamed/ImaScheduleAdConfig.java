/*
 * Schedule-based ad configuration fixed to the IMA client, plus an optional ImaSdkSettings
 * reference; because the client is IMA, the inherited skip and message setters throw
 * AdvertisingException.
 */
package unnamed;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.List;

@SuppressWarnings("WeakerAccess,unused")
public class ImaScheduleAdConfig extends ScheduleAdConfig {

    private ImaSdkSettings sdkSettings;

    public ImaScheduleAdConfig() {
        this(null, null);
    }

    public ImaScheduleAdConfig(List<AdOffset> schedule) {
        this(schedule, null);
    }

    public ImaScheduleAdConfig(List<AdOffset> schedule, ImaSdkSettings sdkSettings) {
        super(AdClient.IMA, schedule);
        this.sdkSettings = sdkSettings;
    }

    /**
     * The parent constructor deep-copies the schedule, but the settings object is shared with the
     * original.
     */
    public ImaScheduleAdConfig(ImaScheduleAdConfig original) {
        super(original);
        this.sdkSettings = original.sdkSettings;
    }

    @Override
    public AdConfig copy() {
        return new ImaScheduleAdConfig(this);
    }

    public void setSdkSettings(ImaSdkSettings sdkSettings) {
        this.sdkSettings = sdkSettings;
    }

    public ImaSdkSettings getSdkSettings() {
        return sdkSettings;
    }
}
