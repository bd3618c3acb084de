/*
 * Base class for a player of one media item. load2 records the item's type, its absolute URL and
 * its parsed HTTP headers in synchronized fields, which subclasses and other threads read back
 * through the getters. Subclasses implement loadMedia, getDuration and getCurrentPosition, and
 * loadJson parses a JSON description into a MediaSource and passes it to loadMedia. The remaining
 * control methods are empty or return fixed defaults. They are marked CallSuper, so overriding
 * methods must call the base version.
 */
package unnamed;

import android.support.annotation.CallSuper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaItemPlayer  {
    public EventDispatcher listener;

    private String type;
    private Map<String, String> httpHeaders;
    private String url;
    /**
     * Scheme used to complete protocol-relative URLs. It persists across calls to load2 and is
     * replaced by the scheme of each absolute http or https URL, colon included.
     */
    private String protocol = "http";
    protected PlayerContext host;

    @CallSuper
    public void load2(String type, String url, String mediaId, String httpHeaders, boolean autoStart, float position,
               boolean preload) {
        (new StringBuilder("load(), url: ")).append(url).append(", type: ").append(mediaId).append(", httpHeaders: ").append(httpHeaders).append(", position: ").append(position).append(", preload: ").append(preload);
        // Protocol-relative URLs take the scheme of the last absolute URL
        if (url.startsWith("//")) {
            url = getProtocol() + url;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            setProtocol(url.substring(0, (url.indexOf("://")) + 1));
        }
        setType(type);
        setUrl(url);
        Map<String, String> headers = null;
        // A null header string, or the literal text "undefined", leaves the headers null.
        // Otherwise each key of the JSON object is copied into a new map with its string value.
        if (httpHeaders != null && !httpHeaders.equals("undefined")) {
            try {
                JSONObject jsonObject = new JSONObject(httpHeaders);
                headers = new HashMap<>();

                String key;
                Iterator iter = jsonObject.keys();
                while (iter.hasNext()) {
                    key = (String) iter.next();
                    headers.put(key, jsonObject.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        setHttpHeaders(headers);
    }

    public abstract boolean loadMedia(MediaSource media);

    @CallSuper
    public boolean canPreload(boolean autoStart) {
        return true;
    }

    @CallSuper
    public void release() {}

    @CallSuper
    public void setMuted(final boolean muted) {}

    @CallSuper
    public void play() {}

    @CallSuper
    public void pause() {}

    @CallSuper
    public void seekTo(int position) {}

    @CallSuper
    public void setPosition(float position) {}

    @CallSuper
    public void setCurrentQuality2(int quality) {
        (new StringBuilder("setCurrentQuality(")).append(quality).append(")");
    }

    /**
     * The default is an empty JSON array.
     */
    @CallSuper
    public String getQualityLevelsJson() {
        return "[]";
    }

    @CallSuper
    public void setAudioTrack(int audioTrack) {}

    @CallSuper
    public int getAudioTrack() {
        return 0;
    }

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    /**
     * Returns false when the JSON cannot be parsed into a MediaSource. Otherwise it returns
     * whatever loadMedia returns.
     */
    public final boolean loadJson(String propertiesJson) {
        try {
            MediaSource media = MediaSource.fromJson(propertiesJson);
            return this.loadMedia(media);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every field accessor synchronizes on this instance, so a value set on one thread is seen by
     * readers on another.
     */
    public final synchronized String getType() {
        return type;
    }

    public final synchronized void setType(String type) {
        this.type = type;
    }

    public void setHost(PlayerContext host) {
        this.host = host;
    }

    public final synchronized String getUrl() {
        return url;
    }

    private synchronized void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored map itself, which is null when no usable headers were given.
     */
    public final synchronized Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    private synchronized void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    private synchronized String getProtocol() {
        return protocol;
    }

    private synchronized void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public MediaItemPlayer(PlayerContext playerActivity) {
        this.host = playerActivity;
    }
}
