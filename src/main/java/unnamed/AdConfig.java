package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.longtailvideo.jwplayer.media.ads.AdvertisingException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Structure for defining VAST Advertising properties not
 * specific to a single tag or ImaSdkSettings
 */
@SuppressWarnings({"WeakerAccess","unused"})
public abstract class AdConfig implements JsonSerializable {

    // -1 means unset: toJson omits it, and fromJson treats -1 or a missing key as not given.
    private int skipOffset = -1;
    private String adMessage;
    private String cueText;
    private String skipText;
    private String skipMessage;
    // Null means not set and is left out of the JSON.
    private Boolean vpaidControls;
    private @NonNull AdClient client;

    public AdConfig(@NonNull AdClient client) {
        this.client = client;
    }

    /**
     * Copy Constructor
     */
    public AdConfig(AdConfig original) {
        // Copies every field, including client, without the IMA checks the setters apply.
        this.adMessage = original.adMessage;
        this.skipOffset = original.skipOffset;
        this.cueText = original.cueText;
        this.skipText = original.skipText;
        this.skipMessage = original.skipMessage;
        this.client = original.client;
        this.vpaidControls = original.vpaidControls;
    }

    /**
     * Gets the AdClient currently used for loaded Ads
     *
     * @return AdClient used to create, load, and display VAST Ads
     */
    public @NonNull AdClient getClient() {
        return client;
    }

    /**
     * Sets the AdClient used for create, load, and display VAST Ads
     */
    public void setClient(@NonNull AdClient client) {
        // Changing the client does not clear values set earlier; the IMA checks apply only to
        // later setter calls.
        this.client = client;
    }

    /**
     * Gets the current "Skip" text displayed to users on the player
     *
     * @return String with which to customize the "Skip" button
     */
    public String getSkipText() {
        return skipText;
    }

    /**
     * Sets the current "Skip" text displayed to users on the player
     * Note: not supported when the client is IMA
     *
     * @param skipText String with which to customize the "Skip" button
     */
    public void setSkipText(String skipText) {
        // IMA configs reject this and the other display setters, except vpaid controls, with
        // AdvertisingException.
        if (client == AdClient.IMA) {
            throw new AdvertisingException("Setting the Skip Text is not supported for Google IMA Ads!");
        }
        this.skipText = skipText;
    }

    /**
     * Gets the current "Skip" message displayed to users on the player
     *
     * @return String with which to customize the message displayed to
     * the user such as the countdown to an ad becoming skippable
     */
    public String getSkipMessage() {
        return skipMessage;
    }

    /**
     * Sets the current "Skip" message displayed to users on the player
     * Note: not supported when the client is IMA
     *
     * @param skipMessage String with which to customize the message displayed to
     * the user such as the countdown to an ad becoming skippable.
     */
    public void setSkipMessage(String skipMessage) {
        if (client == AdClient.IMA) {
            throw new AdvertisingException("Setting the Skip Message is not supported for Google IMA Ads!");
        }
        this.skipMessage = skipMessage;
    }

    /**
     * Gets the current skip offset used for all advertising cue points
     *
     * @return Int value of the duration (seconds) until ads become "skippable"
     */
    public int getSkipOffset() {
        return skipOffset;
    }

    /**
     * Sets the current skip offset used for all advertising cue points
     * Note: not supported when the client is IMA
     *
     * @param skipOffset Int value of the duration (seconds) until ads become "skippable"
     */
    public void setSkipOffset(int skipOffset) {
        if (client == AdClient.IMA) {
            throw new AdvertisingException("Setting the Skip Offset is not supported for Google IMA Ads!");
        }
        this.skipOffset = skipOffset;
    }

    /**
     * Gets the current message used when the player is rendering the countdown
     * timer until the Ad Media resumes content playback
     *
     * @return String ad message for this ad schedule
     */
    public String getAdMessage() {
        return adMessage;
    }

    /**
     * Sets the current message used when the player is rendering the countdown
     * timer until the Ad Media resumes content playback
     * Note: not supported when the client is IMA
     *
     * @param adMessage String ad message to use for this ad schedule
     */
    public void setAdMessage(String adMessage) {
        if (client == AdClient.IMA) {
            throw new AdvertisingException("Setting the Ad Message is not supported for Google IMA Ads!");
        }
        this.adMessage = adMessage;
    }

    /**
     * Gets the current text used when the player is rendering ad
     * elements before requesting an ad for a specific time offset;
     * such as "LOADING ADS"
     *
     * @return String cue text for this ad schedule
     */
    public String getCueText() {
        return cueText;
    }

    /**
     * Sets the current text used when the player is rendering ad
     * elements before requesting an ad for a specific time offset;
     * such as "LOADING ADS"
     * Note: not supported when the client is IMA
     *
     * @param cueText String representing the text to display while loading ads
     */
    public void setCueText(String cueText) {
        if (client == AdClient.IMA) {
            throw new AdvertisingException("Setting the Cue Text is not supported for Google IMA Ads!");
        }
        this.cueText = cueText;
    }

    /**
     * Sets whether the player should display the VPAID ad controls.
     *
     * @param vpaidControls True to show the VPAID controls
     */
    public void setVpaidControls(Boolean vpaidControls) {
        this.vpaidControls = vpaidControls;
    }


    /**
     * Gets whether the player should display the VPAID provider controls
     *
     * @return True if the VPAID provider controls should be displayed, or null if not set
     */
    public @Nullable Boolean getVpaidControls() {
        return vpaidControls;
    }

    /**
     * Create a new AdConfig represented by the specified json message
     *
     * @param json JSONObject representing the AdConfig to be created
     * @return AdConfig represented by the JSONObject passed by parameter
     */
    public static AdConfig fromJson(JSONObject json) {
        String tag = json.optString("tag", null);
        String adMessage = json.optString("admessage", null);
        // An explicit skipoffset of -1 is treated the same as a missing one.
        Integer skipOffset = json.optInt("skipoffset", -1);
        if (skipOffset == -1) {
            skipOffset = null;
        }
        String cuetext = json.optString("cuetext", null);
        String skiptext = json.optString("skiptext", null);
        String skipmessage = json.optString("skipmessage", null);
        String clientName = json.optString("client", null);
        AdClient client = null;
        if (clientName != null) {
            clientName = clientName.toUpperCase(Locale.US);
            // "googima" is accepted as an alias; any other unknown name makes valueOf throw
            // IllegalArgumentException out of this method.
            if (clientName.equals("GOOGIMA")) {
                clientName = "IMA";
            }
            client = AdClient.valueOf(clientName);
        }
        Boolean vpaidcontrols;
        if (json.has("vpaidcontrols")) {
            // A value that is neither a boolean nor a "true"/"false" string reads as false.
            vpaidcontrols = json.optBoolean("vpaidcontrols");
        } else {
            vpaidcontrols = null;
        }

        List<AdOffset> schedule = null;
        try {
            if (json.has("schedule")) {
                // A string schedule is a single ad tag and replaces any value from "tag".
                if (json.get("schedule") instanceof String) {
                    tag = json.getString("schedule");
                } else {
                    schedule = new ArrayList<>();
                    JSONArray scheduleArray = json.optJSONArray("schedule");
                    JSONObject scheduleObject = json.optJSONObject("schedule");
                    // The schedule may be an array of offsets or an object whose values are
                    // offsets; the object's keys are ignored.
                    if (scheduleArray != null) {
                        for (int i = 0; i < scheduleArray.length(); i++) {
                            // An unknown offset type throws IllegalArgumentException, which is not
                            // caught here.
                            schedule.add(AdOffset.fromJson(scheduleArray.getJSONObject(i)));
                        }
                    } else if (scheduleObject != null) {
                        Iterator<String> keys = scheduleObject.keys();
                        while (keys.hasNext()) {
                            schedule.add(AdOffset.fromJson(scheduleObject.getJSONObject(keys.next())));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse error the entries read so far are kept, and the other settings are still
            // applied.
            e.printStackTrace();
        }

        // Without a "client" key, the source of the first scheduled ad decides the client.
        if (client == null && schedule != null && schedule.size() > 0 && schedule.get(0).getAd() != null && schedule.get(0).getAd().getSource() != null) {
            client = schedule.get(0).getAd().getSource();
        }

        // No client can be determined, so no config is built.
        if (client == null) {
            return null;
        }

        AdConfig config;

        // A tag wins over a schedule, and with neither, null is returned. Only TagAdConfig or
        // ScheduleAdConfig is built, even for IMA, so no ImaSdkSettings are restored.
        if (tag != null) {
            config = new TagAdConfig(client, tag);
        } else if (schedule != null) {
            config = new ScheduleAdConfig(client, schedule);
        } else {
            return null;
        }

        // Settings are applied in this order; for an IMA client the first one present throws, and
        // every later one, including vpaidcontrols, is skipped while the config is still returned.
        try {
            if (adMessage != null) {
                config.setAdMessage(adMessage);
            }
            if (cuetext != null) {
                config.setCueText(cuetext);
            }
            if (skipmessage != null) {
                config.setSkipMessage(skipmessage);
            }
            if (skiptext != null) {
                config.setSkipText(skiptext);
            }
            if (skipOffset != null) {
                config.setSkipOffset(skipOffset);
            }
            if (vpaidcontrols != null) {
                config.setVpaidControls(vpaidcontrols);
            }
        } catch (AdvertisingException e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Create a new AdConfig represented by the specified json message
     *
     * @param json JSON string representing the AdConfig to be created
     * @return AdConfig represented by the string passed by the parameter
     */
    public static AdConfig fromJsonString(String json) {
        // Malformed JSON yields null rather than an exception.
        try {
            JSONObject object = new JSONObject(json);
            return fromJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The client is written in lower case; putOpt leaves out null fields.
            json.putOpt("client", client.toString().toLowerCase(Locale.US));
            json.putOpt("admessage", adMessage);
            if (skipOffset != -1) {
                json.putOpt("skipoffset", skipOffset);
            }
            json.putOpt("cuetext", cueText);
            json.putOpt("skiptext", skipText);
            json.putOpt("skipmessage", skipMessage);
            json.putOpt("vpaidcontrols", vpaidControls);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            // Subclasses check for this null before adding their own keys.
            return null;
        }
    }

    /**
     * Create a deep copy of this AdConfig
     * for immutability
     *
     * @return New AdConfig with same properties as original
     */
    public abstract AdConfig copy();
}
