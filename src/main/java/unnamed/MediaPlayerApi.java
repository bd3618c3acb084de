/*
 * Declares playback control for one stream: a load call taking URL, live flag, type code, headers
 * and durExc, followed by seek, transport calls and state queries.
 */
package unnamed;

import java.util.Map;

public interface MediaPlayerApi {
    void load(String url, boolean isLive, int type, Map<String, String> headers, long durExc);

    void seek(long position);

    void resume();

    void pause();

    void stop();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getQuality();

    Map<String, String> getHttpHeaders();

    String getType();

}
