/*
 * Turns the formats a player reports for video, audio and subtitle tracks into quality levels,
 * audio tracks and subtitle tracks, and reports those lists and the current choice to a JavaScript
 * side as triggerEvent calls through the dispatcher. The static getters read the formats of one
 * track type from the source. Each set*Formats method first stores the player's current selection
 * in selectedTracks, then builds its list and sends it. selectTrack later switches the player's
 * track and resends the list with the new index. The set*Formats methods append to the lists, so a
 * second call adds each entry again.
 */
package unnamed;

import com.google.android.exoplayer.MediaFormat;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class TrackManager {

    public static int TYPE_VIDEO = 0;
    public static int TYPE_AUDIO = 1;
    public static int TYPE_SUBTITLE = 2;
    public static int NO_TRACK = -1;
    public boolean ready = false;
    public TrackSource player;
    public LinkedList<QualityLevel> videoQualities = new LinkedList<>();
    private LinkedList<AudioTrack> audioTracks = new LinkedList<>();
    public LinkedList<SubtitleTrack> subtitleTracks = new LinkedList<>();
    /**
     * Holds player-side track indexes, one slot per TYPE_* constant, each NO_TRACK until the
     * matching set*Formats call or a selection fills it.
     */
    public int[] selectedTracks = {NO_TRACK, NO_TRACK, NO_TRACK};
    public boolean subtitlesReady = false;
    private EventDispatcher bridge;
    private String playerId;

    public TrackManager(TrackSource nativePlayer, EventDispatcher bridge, String playerId) {
        super();
        this.player = nativePlayer;
        this.bridge = bridge;
        this.playerId = playerId;
    }

    /**
     * Reads the format at each index from zero to the track count for type 0, so the array is
     * empty when the player reports no tracks.
     */
    public static MediaFormat[] getVideoFormats(TrackSource nativePlayer) {
        int formatsLength = nativePlayer.getTrackCount(0);
        MediaFormat[] formats = new MediaFormat[formatsLength];
        for (int i = 0; i < formatsLength; i++) {
            formats[i] = nativePlayer.getTrackFormat(0, i);
        }
        return formats;
    }

    public static MediaFormat[] getAudioFormats(TrackSource nativePlayer) {
        int formatsLength = nativePlayer.getTrackCount(1);
        MediaFormat[] formats = new MediaFormat[formatsLength];
        for (int i = 0; i < formatsLength; i++) {
            formats[i] = nativePlayer.getTrackFormat(1, i);
        }
        return formats;
    }

    public static MediaFormat[] getSubtitleFormats(TrackSource nativePlayer) {
        int formatsLength = nativePlayer.getTrackCount(2);
        MediaFormat[] formats = new MediaFormat[formatsLength];
        for (int i = 0; i < formatsLength; i++) {
            formats[i] = nativePlayer.getTrackFormat(2, i);
        }
        return formats;
    }

    /**
     * For video, selIdx is a position in the sorted videoQualities list, and an index past its end
     * does nothing; audio passes selIdx to the player unchanged.
     */
    public final void selectTrack(int track, int selIdx) {
        if (track == TYPE_VIDEO && videoQualities.size() > selIdx) {
            // The rank is the player's track index, so with ranks sorted as [2, 0, 1], selIdx 1
            // selects player track 0 while the event still reports position 1.
            int selDIdx = videoQualities.get(selIdx).getRank();
            player.setSelectedTrack(0, selDIdx);
            selectedTracks[TYPE_VIDEO] = selDIdx;
            LinkedList<QualityLevel> o = videoQualities;
            bridge.runJavascript("triggerEvent('qualityChanged', '" + playerId + "', " + toJsonArray(o) + ", " + selIdx + ");");

        } else if (track == TYPE_AUDIO) {
            player.setSelectedTrack(1, selIdx);
            selectedTracks[TYPE_AUDIO] = selIdx;
            LinkedList<AudioTrack> o = audioTracks;
            bridge.runJavascript("triggerEvent('audioTrackChange', '" + playerId + "', " + toJsonArray(o) + ", " + selIdx + ");");

        } else if (track == TYPE_SUBTITLE) {
            // The JS side counts subtitle tracks from 1, the player from 0
            int trackToPlay = selIdx - 1;
            player.selectSubtitleTrack(trackToPlay);
            selectedTracks[TYPE_SUBTITLE] = trackToPlay;
            LinkedList<SubtitleTrack> o = subtitleTracks;
            // Adding one back gives selIdx again, so the event uses the one-based numbering of the
            // JS side.
            bridge.runJavascript("triggerEvent('subtitlesTrackChanged', '" + playerId + "', " + toJsonArray(o) + ", " + (trackToPlay + 1) + ");");
        }
    }

    public final void setVideoFormats(MediaFormat[] formats) {
        this.selectedTracks[TYPE_VIDEO] = this.player.getSelectedTrack(TYPE_VIDEO);
        boolean adaptive = false;

        QualityLevel qualityLevel;
        for (int i = 0; i < formats.length; ++i) {
            final MediaFormat f = formats[i];



            // An adaptive format becomes an auto level with rank 0, and every format after it is
            // checked with the looser trackId rule below.
            if (f.adaptive) {
                adaptive = true;
                qualityLevel = QualityLevelFactory.createAuto();
                qualityLevel.setRank(0);
                videoQualities.add(qualityLevel);
            }
            else {



                try {
                    final int trackId = Integer.parseInt(f.trackId);

                    // A numeric trackId gets a plain level when it equals its position, or, after
                    // an adaptive format, when it is at most formats.length; for example,
                    // non-adaptive ids "0", "1", "5" label only the third level, with "5".
                    if((!adaptive && trackId == i) || (adaptive && trackId <= formats.length)) {
                        qualityLevel = QualityLevelFactory.createLevel( f.width, f.height, f.bitrate);
                    } else {
                        qualityLevel = QualityLevelFactory.createLevelWithLabel(f.width, f.height, f.bitrate, f.trackId);
                    }


                } catch (NumberFormatException e) {

                    // A non-numeric id that starts with "video/" gets a plain level, and any other
                    // id becomes the label.
                    if (f.trackId.startsWith("video/")) {
                        qualityLevel = QualityLevelFactory.createLevel(f.width, f.height, f.bitrate);
                    } else {
                        qualityLevel = QualityLevelFactory.createLevelWithLabel(f.width, f.height, f.bitrate, f.trackId);
                    }
                }


                // The rank keeps the player's track index, which selectTrack and the search below
                // rely on once sorting has moved the entries.
                qualityLevel.setRank(i);
                videoQualities.add(qualityLevel);
            }
        }

        // Sorting and then reversing leaves the levels in the reverse of their natural order.
        Collections.sort(videoQualities);
        Collections.reverse(videoQualities);

        int currentQuality = -1;
        // The qualityLevels event goes out only when some level's rank equals the player's
        // selected track; with no match nothing is sent.
        for (int i = 0; i < videoQualities.size(); ++i) {
            if (videoQualities.get(i).getRank() == this.selectedTracks[TYPE_VIDEO]) {
                currentQuality = i;
                LinkedList<QualityLevel> o = videoQualities;
                bridge.runJavascript("triggerEvent('qualityLevels', '" + playerId + "', " + toJsonArray(o) + ", " + currentQuality + ");");
                break;
            }
        }
    }

    public final void setAudioFormats(MediaFormat[] formats) {
        this.selectedTracks[TYPE_AUDIO] = this.player.getSelectedTrack(1);
        for (int i = 0; i < formats.length; ++i) {
            final MediaFormat f = formats[i];
            AudioTrack a = new AudioTrack();
            // A track is marked selected when its position equals the player's selected audio
            // index, and its codec is the mime type without the "audio/" prefix.
            a.setSelected(i == this.selectedTracks[TYPE_AUDIO]);
            a.setLanguage(f.language);
            a.setCodec(f.mimeType.replace("audio/", ""));
            a.setId(f.trackId);
            a.setEnabled(true);
            audioTracks.add(a);
        }
        LinkedList<AudioTrack> o = audioTracks;
        bridge.runJavascript("triggerEvent('audioTracks', '" + playerId + "', " + toJsonArray(o) + ", " + this.selectedTracks[TYPE_AUDIO] + ");");
    }

    public final void setSubtitleFormats(MediaFormat[] formats) {
        this.selectedTracks[TYPE_SUBTITLE] = this.player.getSelectedTrack(2);
        for (int i = 0; i < formats.length; ++i) {
            final MediaFormat f = formats[i];
            SubtitleTrack a = new SubtitleTrack();
            a.setSelected(i == this.selectedTracks[TYPE_SUBTITLE]);
            a.setKind(TrackType.CAPTIONS);
            a.setId(f.trackId);
            subtitleTracks.add(a);
        }

        // The list goes to the JS side only with two or more tracks; otherwise the player is set
        // to subtitle track 0 and subtitlesReady stays false.
        if ( subtitleTracks.size() > 1 ) {
            sendSubtitleTracks(subtitleTracks, this.selectedTracks[TYPE_SUBTITLE]);
        } else {
            player.setSelectedTrack(TYPE_SUBTITLE, 0);
        }
    }


    /**
     * Sets subtitlesReady, gives each JSON entry an "_id" of "track" plus its position, and sends
     * the selection one-based, so player track 0 is reported as 1.
     */
    public final void sendSubtitleTracks(List<SubtitleTrack> tracks, int selTrack) {
        subtitlesReady = true;

        JSONArray sources;
        sources = toJsonArray(tracks);

        for (int i = 0; i < sources.length(); ++i) {
            try {
                // If put fails, the exception is ignored and that entry goes out without an "_id".
                sources.getJSONObject(i).put("_id", "track" + i);
            } catch (JSONException ignored) {
            }
        }

        bridge.runJavascript("triggerEvent('subtitlesTracks', '" + playerId + "', " + sources + ", " + (selTrack + 1) + ");");
    }

    /**
     * Builds the array from each item's toJson result, in list order.
     */
    private static JSONArray toJsonArray(List<? extends JsonSerializable> serializableItems) {
        JSONArray jsonArray = new JSONArray();
        for (JsonSerializable serializableItem : serializableItems) {
            jsonArray.put(serializableItem.toJson());
        }
        return jsonArray;
    }
}
