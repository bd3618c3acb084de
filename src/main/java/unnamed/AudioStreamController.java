/*
 * Switches which audio stream the hardware volume keys adjust as playback events arrive. The
 * constructor subscribes this object to the handler's before-play, complete and pause events. Play
 * and the state callback restore the system default, while pause selects the music stream. Each
 * change applies only when the context is an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class AudioStreamController implements PlayerEvents.BeforePlayListener, PlaybackEvents.CompleteListener, PlaybackEvents.PauseListener {
    private Context context;

    public AudioStreamController(Context context, PlayerEventHandler handler) {
        // Stored before the listener registrations so the field is already set whenever a callback
        // runs.
        this.context = context;
        handler.addBeforePlayListener((PlayerEvents.BeforePlayListener) this);
        handler.addCompleteListener((PlaybackEvents.CompleteListener) this);
        handler.addPauseListener((PlaybackEvents.PauseListener) this);
    }

    @Override
    public final void onPlay() {
        useDefaultVolumeStream();
    }

    @Override
    public final void onStateChanged(PlayerState newState) {
        useDefaultVolumeStream();
    }

    // Integer.MIN_VALUE lets the system pick the stream for the volume keys
    private void useDefaultVolumeStream() {
        if (this.context instanceof Activity) {
            ((Activity) this.context).setVolumeControlStream(Integer.MIN_VALUE);
        }
    }

    // 3 routes the volume keys to the music stream
    @Override
    public final void onPause() {
        if (this.context instanceof Activity) {
            ((Activity) this.context).setVolumeControlStream(3);
        }
    }
}
