// Stand-in for the JW Player SDK's player event listener interfaces (not served on Maven Central), under the names the island files use.
package unnamed;

import java.util.List;

public interface PlayerListeners {
    interface AnalyticsListener {
        void onSetupError(String message);
    }

    interface PlaylistListener {
        void onPlaylist(List<PlaylistItem> playlist);
    }

    interface PlayerEventListener {
        void onPlaylistItem(int index, PlaylistItem item);
    }

    interface PlayListener {
        void onPlay(PlayerState oldState);
    }

    interface PauseListener {
        void onPause(PlayerState oldState);
    }

    interface BufferListener {
        void onBuffer(PlayerState oldState);
    }

    interface IdleListener {
        void onIdle(PlayerState oldState);
    }

    interface ErrorListener {
        void onError(String message);
    }

    interface ExceptionListener {
        void onError(PlayerException exception);
    }

    interface SeekListener {
        void onSeek(int position, int offset);
    }

    interface TimeListener {
        void onTime(long position, long duration);
    }

    interface ActionBarController {
        void onFullscreen(boolean fullscreen);
    }

    interface LegacyLevelsListener {
        void onLegacyLevels(List<QualityLevel> levels);
    }

    interface LegacyLevelChangedListener {
        void onLegacyLevelsChanged(int currentQuality);
    }

    interface LevelsListener {
        void onLevels(List<QualityLevel> levels);
    }

    interface LevelChangedListener {
        void onLevelsChanged(int currentQuality);
    }

    interface VisualQualityListener {
        void onVisualQuality(QualitySelection selection);
    }

    interface AudioTracksListener {
        void onAudioTracks(List<AudioTrack> tracks);
    }

    interface AudioTrackChangedListener {
        void onAudioTrackChanged(int currentTrack);
    }

    interface LegacyAudioTrackListener {
        void onLegacyAudioTrackChanged(int currentTrack);
    }

    interface MuteListener {
        void onMute(boolean mute);
    }

    interface CaptionsListListener {
        void onCaptionsList(List<?> tracks);
    }

    interface CaptionsChangedListener {
        void onCaptionsChanged(int currentTrack, List<?> tracks);
    }

    interface LegacyCaptionsChangedListener {
        void onLegacyCaptionsChanged(int currentTrack, List<?> tracks);
    }

    interface MetaListener {
        void onMeta(MetaData meta);
    }

    interface PlaylistCompleteListener {
        void onPlaylistComplete();
    }

    interface CompleteListener {
        void onComplete();
    }

    interface FirstFrameListener {
        void onFirstFrame(int loadTime);
    }

    interface SeekedListener {
        void onSeeked();
    }

    // StateChangeListener implements this with onStateChanged() alone.
    interface DisplayClickListener {
        void onStateChanged();

        default void onDisplayClick() {
        }
    }

    interface RelatedOpenListener {
        void onRelatedOpen(RelatedOpenData data);
    }

    interface RelatedCloseListener {
        void onRelatedClose(RelatedCloseData data);
    }

    interface RelatedPlayListener {
        void onRelatedPlay(RelatedPlayData data);
    }

    interface ControlsListener {
        void onControls(ControlsData data);
    }

    interface ControlBarVisibilityListener {
        void onControlBarVisibilityChanged(ControlBarVisibilityData data);
    }

    interface BufferChangeListener {
        void onBufferChange(BufferChangeData data);
    }
}
