/*
 * Single-tag ad configuration fixed to the IMA client, holding an optional ImaSdkSettings
 * reference; the inherited text and skip setters throw for this client.
 */
package unnamed;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

public class ImaTagAdConfig extends TagAdConfig {

    private ImaSdkSettings sdkSettings;

    public ImaTagAdConfig() {
        this(null, null);
    }

    public ImaTagAdConfig(String tag) {
        this(tag, null);
    }

    public ImaTagAdConfig(String tag, ImaSdkSettings sdkSettings) {
        super(AdClient.IMA, tag);
        this.sdkSettings = sdkSettings;
    }

    /**
     * Copies the tag string; the settings object is shared with the original rather than
     * duplicated.
     */
    public ImaTagAdConfig(ImaTagAdConfig original) {
        super(original);
        this.sdkSettings = original.sdkSettings;
    }

    @Override
    public AdConfig copy() {
        return new ImaTagAdConfig(this);
    }

    public void setSdkSettings(ImaSdkSettings sdkSettings) {
        this.sdkSettings = sdkSettings;
    }

    public ImaSdkSettings getSdkSettings() {
        return sdkSettings;
    }
}
