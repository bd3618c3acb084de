/*
 * Receives player and ad events from JavaScript in an Android WebView as JSON strings, turns each
 * into typed values, and passes them to registered native listeners. Each entry point parses its
 * payload on the calling thread, then posts a Runnable to the Handler, so every listener runs on
 * that Handler's thread and receives values that are already final. Listeners are kept in one
 * CopyOnWriteArraySet per event kind and are added and removed through the paired methods at the
 * end, so registration may change while a dispatch loop walks a snapshot. Playlist and caption
 * payloads also update TrackRegistry before any listener hears of them. Error reports can pick up
 * a native exception stored earlier in pendingExceptions under an integer key.
 */
package unnamed;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlayerEventHandler as both the receiver facing JavaScript and the registry of native
 * listeners. Because one instance holds every listener set, a registration made on it is seen by
 * every later event it receives, whether the event came from JavaScript or from a native call such
 * as reportError or notifyMeta.
 */
public final class PlayerEventBridge implements PlayerEventHandler {

    /**
     * There is one set per event kind. A set rather than a list means that adding an equal
     * listener twice leaves one entry, so that listener is called once per event. A
     * CopyOnWriteArraySet copies its backing array on each add or remove, so registration is the
     * costly side. Iteration runs once per event and never sees a change that is only half made.
     */
    CopyOnWriteArraySet<PlayerListeners.AnalyticsListener> setupErrorListeners;
    CopyOnWriteArraySet<PlayerListeners.PlaylistListener> playlistListeners;
    CopyOnWriteArraySet<PlayerListeners.PlayerEventListener> playlistItemListeners;
    CopyOnWriteArraySet<PlayerListeners.PlayListener> playListeners;
    CopyOnWriteArraySet<PlayerListeners.PauseListener> pauseListeners;
    CopyOnWriteArraySet<PlayerListeners.BufferListener> bufferListeners;
    CopyOnWriteArraySet<PlayerListeners.IdleListener> idleListeners;
    CopyOnWriteArraySet<PlayerListeners.ErrorListener> errorListeners;
    CopyOnWriteArraySet<PlayerListeners.ExceptionListener> exceptionListeners;
    CopyOnWriteArraySet<PlayerListeners.SeekListener> seekListeners;
    CopyOnWriteArraySet<PlayerListeners.TimeListener> timeListeners;
    CopyOnWriteArraySet<PlayerListeners.ActionBarController> fullscreenListeners;
    /**
     * The legacy and current sets for levels, level changes, audio track changes and caption
     * changes are filled separately but fed by the same event. Inside one posted Runnable the
     * current listeners are called first and the legacy ones after them.
     */
    CopyOnWriteArraySet<PlayerListeners.LegacyLevelsListener> legacyLevelsListeners;
    CopyOnWriteArraySet<PlayerListeners.LegacyLevelChangedListener> legacyLevelChangedListeners;
    CopyOnWriteArraySet<PlayerListeners.LevelsListener> levelsListeners;
    CopyOnWriteArraySet<PlayerListeners.LevelChangedListener> levelChangedListeners;
    CopyOnWriteArraySet<PlayerListeners.VisualQualityListener> visualQualityListeners;
    CopyOnWriteArraySet<PlayerListeners.AudioTracksListener> audioTracksListeners;
    CopyOnWriteArraySet<PlayerListeners.LegacyAudioTrackListener> legacyAudioTrackListeners;
    CopyOnWriteArraySet<PlayerListeners.AudioTrackChangedListener> audioTrackChangedListeners;
    CopyOnWriteArraySet<PlayerListeners.MuteListener> muteListeners;
    CopyOnWriteArraySet<PlayerListeners.CaptionsListListener> captionsListListeners;
    CopyOnWriteArraySet<PlayerListeners.LegacyCaptionsChangedListener> legacyCaptionsChangedListeners;
    CopyOnWriteArraySet<PlayerListeners.CaptionsChangedListener> captionsChangedListeners;
    /**
     * Several ad events have two kinds of listener. The plain ones here receive a few fields read
     * directly from the JSON. The Data ones further down receive an object that AdDataParser
     * builds from the whole raw string.
     */
    CopyOnWriteArraySet<AdListeners.AdClickListener> adClickListeners;
    CopyOnWriteArraySet<AdListeners.AdCompleteListener> adCompleteListeners;
    CopyOnWriteArraySet<AdListeners.AdSkippedListener> adSkippedListeners;
    CopyOnWriteArraySet<AdListeners.AdErrorListener> adErrorListeners;
    CopyOnWriteArraySet<AdListeners.AdImpressionListener> adImpressionListeners;
    CopyOnWriteArraySet<AdListeners.AdTimeListener> adTimeListeners;
    CopyOnWriteArraySet<AdListeners.AdPauseListener> adPauseListeners;
    CopyOnWriteArraySet<AdListeners.AdPlayListener> adPlayListeners;
    CopyOnWriteArraySet<PlayerListeners.MetaListener> metaListeners;
    CopyOnWriteArraySet<PlayerListeners.PlaylistCompleteListener> playlistCompleteListeners;
    CopyOnWriteArraySet<PlayerListeners.CompleteListener> completeListeners;
    CopyOnWriteArraySet<AdListeners.BeforePlayListener> beforePlayListeners;
    CopyOnWriteArraySet<AdListeners.BeforeCompleteListener> beforeCompleteListeners;
    CopyOnWriteArraySet<PlayerListeners.FirstFrameListener> firstFrameListeners;
    CopyOnWriteArraySet<PlayerListeners.SeekedListener> seekedListeners;
    CopyOnWriteArraySet<PlayerListeners.DisplayClickListener> displayClickListeners;
    CopyOnWriteArraySet<AdListeners.AdRequestListener> adRequestListeners;
    CopyOnWriteArraySet<AdListeners.AdStartedListener> adStartedListeners;
    CopyOnWriteArraySet<PlayerListeners.RelatedOpenListener> relatedOpenListeners;
    CopyOnWriteArraySet<PlayerListeners.RelatedCloseListener> relatedCloseListeners;
    CopyOnWriteArraySet<PlayerListeners.RelatedPlayListener> relatedPlayListeners;
    /**
     * Each Data set pairs with a plain set above for click, impression, complete, skipped,
     * request, time, pause and play. One event notifies both kinds through two separate posts.
     */
    CopyOnWriteArraySet<AdListeners.AdClickDataListener> adClickDataListeners;
    CopyOnWriteArraySet<AdListeners.AdImpressionDataListener> adImpressionDataListeners;
    CopyOnWriteArraySet<AdListeners.AdCompleteDataListener> adCompleteDataListeners;
    CopyOnWriteArraySet<AdListeners.AdSkippedDataListener> adSkippedDataListeners;
    CopyOnWriteArraySet<AdListeners.AdRequestDataListener> adRequestDataListeners;
    CopyOnWriteArraySet<AdListeners.AdTimeDataListener> adTimeDataListeners;
    CopyOnWriteArraySet<AdListeners.AdPauseDataListener> adPauseDataListeners;
    CopyOnWriteArraySet<AdListeners.AdPlayDataListener> adPlayDataListeners;
    CopyOnWriteArraySet<AdListeners.AdScheduleListener> adScheduleListeners;
    CopyOnWriteArraySet<PlayerListeners.ControlsListener> controlsListeners;
    CopyOnWriteArraySet<PlayerListeners.ControlBarVisibilityListener> controlBarVisibilityListeners;
    CopyOnWriteArraySet<PlayerListeners.BufferChangeListener> bufferChangeListeners;
    CopyOnWriteArraySet<AdListeners.AdCompanionsListener> adCompanionsListeners;
    public int errorCount;
    /**
     * Holds native exceptions keyed by the integer that onError reads from the exceptionIdentifier
     * field. onError removes the entry it uses, so each stored exception is delivered at most
     * once. An entry whose key never arrives stays in the map.
     */
    public Map<Integer, Exception> pendingExceptions;
    /**
     * Every listener call goes through this Handler. A Handler runs posted Runnables one at a
     * time, in the order the posts reach it, on its Looper's thread. Listeners therefore never run
     * concurrently with one another, and events posted from one thread reach them in posting
     * order.
     */
    private Handler handler;

    /**
     * Creates every listener set empty and keeps the Handler. No listener is registered here, so
     * an event that arrives before any add call is still parsed and posted but reaches nobody.
     */
    public PlayerEventBridge(Handler handler) {
        this.setupErrorListeners = new CopyOnWriteArraySet<PlayerListeners.AnalyticsListener>();
        this.playlistListeners = new CopyOnWriteArraySet<PlayerListeners.PlaylistListener>();
        this.playlistItemListeners = new CopyOnWriteArraySet<PlayerListeners.PlayerEventListener>();
        this.playListeners = new CopyOnWriteArraySet<PlayerListeners.PlayListener>();
        this.pauseListeners = new CopyOnWriteArraySet<PlayerListeners.PauseListener>();
        this.bufferListeners = new CopyOnWriteArraySet<PlayerListeners.BufferListener>();
        this.idleListeners = new CopyOnWriteArraySet<PlayerListeners.IdleListener>();
        this.errorListeners = new CopyOnWriteArraySet<PlayerListeners.ErrorListener>();
        this.exceptionListeners = new CopyOnWriteArraySet<PlayerListeners.ExceptionListener>();
        this.seekListeners = new CopyOnWriteArraySet<PlayerListeners.SeekListener>();
        this.timeListeners = new CopyOnWriteArraySet<PlayerListeners.TimeListener>();
        this.fullscreenListeners = new CopyOnWriteArraySet<PlayerListeners.ActionBarController>();
        this.legacyLevelsListeners = new CopyOnWriteArraySet<PlayerListeners.LegacyLevelsListener>();
        this.legacyLevelChangedListeners = new CopyOnWriteArraySet<PlayerListeners.LegacyLevelChangedListener>();
        this.levelsListeners = new CopyOnWriteArraySet<PlayerListeners.LevelsListener>();
        this.levelChangedListeners = new CopyOnWriteArraySet<PlayerListeners.LevelChangedListener>();
        this.visualQualityListeners = new CopyOnWriteArraySet<PlayerListeners.VisualQualityListener>();
        this.audioTracksListeners = new CopyOnWriteArraySet<PlayerListeners.AudioTracksListener>();
        this.legacyAudioTrackListeners = new CopyOnWriteArraySet<PlayerListeners.LegacyAudioTrackListener>();
        this.audioTrackChangedListeners = new CopyOnWriteArraySet<PlayerListeners.AudioTrackChangedListener>();
        this.muteListeners = new CopyOnWriteArraySet<PlayerListeners.MuteListener>();
        this.captionsListListeners = new CopyOnWriteArraySet<PlayerListeners.CaptionsListListener>();
        this.legacyCaptionsChangedListeners = new CopyOnWriteArraySet<PlayerListeners.LegacyCaptionsChangedListener>();
        this.captionsChangedListeners = new CopyOnWriteArraySet<PlayerListeners.CaptionsChangedListener>();
        this.adClickListeners = new CopyOnWriteArraySet<AdListeners.AdClickListener>();
        this.adCompleteListeners = new CopyOnWriteArraySet<AdListeners.AdCompleteListener>();
        this.adSkippedListeners = new CopyOnWriteArraySet<AdListeners.AdSkippedListener>();
        this.adErrorListeners = new CopyOnWriteArraySet<AdListeners.AdErrorListener>();
        this.adImpressionListeners = new CopyOnWriteArraySet<AdListeners.AdImpressionListener>();
        this.adTimeListeners = new CopyOnWriteArraySet<AdListeners.AdTimeListener>();
        this.adPauseListeners = new CopyOnWriteArraySet<AdListeners.AdPauseListener>();
        this.adPlayListeners = new CopyOnWriteArraySet<AdListeners.AdPlayListener>();
        this.metaListeners = new CopyOnWriteArraySet<PlayerListeners.MetaListener>();
        this.playlistCompleteListeners = new CopyOnWriteArraySet<PlayerListeners.PlaylistCompleteListener>();
        this.completeListeners = new CopyOnWriteArraySet<PlayerListeners.CompleteListener>();
        this.beforePlayListeners = new CopyOnWriteArraySet<AdListeners.BeforePlayListener>();
        this.beforeCompleteListeners = new CopyOnWriteArraySet<AdListeners.BeforeCompleteListener>();
        this.firstFrameListeners = new CopyOnWriteArraySet<PlayerListeners.FirstFrameListener>();
        this.seekedListeners = new CopyOnWriteArraySet<PlayerListeners.SeekedListener>();
        this.displayClickListeners = new CopyOnWriteArraySet<PlayerListeners.DisplayClickListener>();
        this.adRequestListeners = new CopyOnWriteArraySet<AdListeners.AdRequestListener>();
        this.adStartedListeners = new CopyOnWriteArraySet<AdListeners.AdStartedListener>();
        this.relatedOpenListeners = new CopyOnWriteArraySet<PlayerListeners.RelatedOpenListener>();
        this.relatedCloseListeners = new CopyOnWriteArraySet<PlayerListeners.RelatedCloseListener>();
        this.relatedPlayListeners = new CopyOnWriteArraySet<PlayerListeners.RelatedPlayListener>();
        this.adClickDataListeners = new CopyOnWriteArraySet<AdListeners.AdClickDataListener>();
        this.adImpressionDataListeners = new CopyOnWriteArraySet<AdListeners.AdImpressionDataListener>();
        this.adCompleteDataListeners = new CopyOnWriteArraySet<AdListeners.AdCompleteDataListener>();
        this.adSkippedDataListeners = new CopyOnWriteArraySet<AdListeners.AdSkippedDataListener>();
        this.adRequestDataListeners = new CopyOnWriteArraySet<AdListeners.AdRequestDataListener>();
        this.adTimeDataListeners = new CopyOnWriteArraySet<AdListeners.AdTimeDataListener>();
        this.adPauseDataListeners = new CopyOnWriteArraySet<AdListeners.AdPauseDataListener>();
        this.adPlayDataListeners = new CopyOnWriteArraySet<AdListeners.AdPlayDataListener>();
        this.adScheduleListeners = new CopyOnWriteArraySet<AdListeners.AdScheduleListener>();
        this.controlsListeners = new CopyOnWriteArraySet<PlayerListeners.ControlsListener>();
        this.controlBarVisibilityListeners = new CopyOnWriteArraySet<PlayerListeners.ControlBarVisibilityListener>();
        this.bufferChangeListeners = new CopyOnWriteArraySet<PlayerListeners.BufferChangeListener>();
        this.adCompanionsListeners = new CopyOnWriteArraySet<AdListeners.AdCompanionsListener>();
        // Starts empty. In this class the only reads of the map are the removals in onError.
        this.pendingExceptions = new HashMap<Integer, Exception>();
        this.handler = handler;
    }

    @JavascriptInterface
    public final void onSetupError(final String json) {
        try {
            final String message = new JSONObject(json).getString("message");
            // The message is held in a final local, so the Runnable that runs later on the
            // Handler's thread sees the value parsed here rather than reading the JSON again.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.AnalyticsListener setupErrorListener : setupErrorListeners) {
                        // A CopyOnWriteArraySet accepts null elements, so a null passed to
                        // addSetupErrorListener would stay in the set. This check, repeated in
                        // every dispatch loop below, skips such an entry instead of throwing a
                        // NullPointerException that would stop the remaining listeners for this
                        // event.
                        if (setupErrorListener != null) {
                            setupErrorListener.onSetupError(message);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Unlike most entry points this one catches nothing. Whatever PlaylistItem.listFromJson throws
     * leaves the method before any item is registered or anything is posted.
     */
    @JavascriptInterface
    public final void onPlaylist(String json) {
        final List<PlaylistItem> playlist = PlaylistItem.listFromJson(json);
        // Each item is registered with TrackRegistry on the calling thread and before the post, so
        // the registry already holds every item by the time any playlist listener runs. Items are
        // registered in list order, and the loop does not filter out repeated items.
        for (PlaylistItem item : playlist)
            TrackRegistry.registerPlaylistItem(item);
        // Every listener receives the same List instance, the one returned by listFromJson, rather
        // than a copy of it.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.PlaylistListener PlaylistListener : playlistListeners) {
                    if (PlaylistListener != null) {
                        PlaylistListener.onPlaylist(playlist);
                    }
                }
            }
        });
    }

    /**
     * Expects an object with an integer index and a nested item object. The item is parsed and
     * registered before the post, like onPlaylist but for a single entry. If either key is
     * missing, a JSONException is printed and nothing is registered or posted.
     */
    @JavascriptInterface
    public final void onPlaylistItem(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The index is read before the item is parsed, so a payload with a valid index but a
            // broken item still fails as a whole.
            final int index = jsonObject.getInt("index");
            final PlaylistItem item = PlaylistItem.fromJson(jsonObject.getJSONObject("item"));
            TrackRegistry.registerPlaylistItem(item);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.PlayerEventListener PlaylistItemListener : playlistItemListeners) {
                        if (PlaylistItemListener != null) {
                            PlaylistItemListener.onPlaylistItem(index, item);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The PlayerState passed on is built by parsePlayerState from the payload's oldstate field, so
     * listeners receive whatever state name JavaScript put there, upper-cased and mapped to a
     * constant. A malformed payload or a missing field stops the event after the trace is printed.
     */
    @JavascriptInterface
    public final void onPlay(String json) {
        try {
            final PlayerState state = parsePlayerState(json);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // The loop walks a snapshot of playListeners taken when it begins, so a
                    // listener that adds or removes play listeners from inside onPlay changes only
                    // later events, never this loop.
                    for (PlayerListeners.PlayListener PlayListener : playListeners) {
                        if (PlayListener != null) {
                            PlayListener.onPlay(state);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Has the same shape as onPlay: a PlayerState is read from oldstate and posted once to the
     * pause set. Pause and play listeners are separate sets, so a listener wanting both must be
     * registered twice.
     */
    @JavascriptInterface
    public final void onPause(String json) {
        try {
            final PlayerState state = parsePlayerState(json);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.PauseListener PauseListener : pauseListeners) {
                        if (PauseListener != null) {
                            PauseListener.onPause(state);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Buffer listeners receive the state named in oldstate, just as play and pause listeners do.
     * The only value this event carries to listeners is that state.
     */
    @JavascriptInterface
    public final void onBuffer(String json) {
        try {
            final PlayerState state = parsePlayerState(json);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.BufferListener BufferListener : bufferListeners) {
                        if (BufferListener != null) {
                            BufferListener.onBuffer(state);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * An oldstate name with no matching PlayerState constant leaves this method through the
     * exception from valueOf instead of being printed, as described at parsePlayerStateObject.
     */
    @JavascriptInterface
    public final void onIdle(String json) {
        try {
            final PlayerState state = parsePlayerState(json);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.IdleListener IdleListener : idleListeners) {
                        if (IdleListener != null) {
                            IdleListener.onIdle(state);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Sends a JavaScript error to both kinds of error listener through reportError, and can attach
     * a native exception that was stored earlier under an integer key. The message field is
     * required. Without it the error is printed here and neither kind of listener is told.
     */
    @JavascriptInterface
    public final void onError(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String message = jsonObject.getString("message");
            // -1 means no native exception was stored for this error
            int identifier = jsonObject.optInt("exceptionIdentifier", -1);
            // The lookup removes the entry, so a second error naming the same identifier finds
            // nothing and reports a null cause. Example: with {5: e} stored, identifier 5 yields e
            // and leaves the map empty, while identifier 7 yields null because remove returns null
            // for a missing key.
            Exception exception = identifier == -1 ? null : pendingExceptions.remove(identifier);
            reportError(message, exception);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * This method is public through PlayerEventHandler, so native code can report an error by the
     * same route as JavaScript. It posts two Runnables in turn. The first tells message-only
     * ErrorListeners, and the second gives ExceptionListeners a PlayerException that wraps the
     * message and the cause. Both are posted from one thread with no delay, so every message-only
     * listener has returned before any exception listener is called.
     */
    @Override
    public final void reportError(final String message, final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.ErrorListener ErrorListener : errorListeners) {
                    if (ErrorListener != null) {
                        ErrorListener.onError(message);
                    }
                }
            }
        });

        // The PlayerException is built once, before its post, so all exception listeners share one
        // instance. Its cause is null when onError found no stored exception, or when native code
        // passed null.
        final PlayerException playerException = new PlayerException(message, exception);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.ExceptionListener ExceptionListener : exceptionListeners) {
                    if (ExceptionListener != null) {
                        ExceptionListener.onError(playerException);
                    }
                }
            }
        });
    }

    /**
     * Both position and offset are required integers, and if either is missing the event is
     * dropped after the trace is printed. They reach listeners exactly as JavaScript sent them,
     * with no change of unit.
     */
    @JavascriptInterface
    public final void onSeek(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final int position = jsonObject.getInt("position");
            final int offset = jsonObject.getInt("offset");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.SeekListener SeekListener : seekListeners) {
                        if (SeekListener != null) {
                            SeekListener.onSeek(position, offset);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Position and duration arrive as strings and TimeParser.parse turns them into longs. That
     * call can throw NumberFormatException, which is why this catch also names it. A time that
     * cannot be parsed then drops the event and prints the trace instead of leaving the method.
     */
    @JavascriptInterface
    public final void onTime(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final long position = TimeParser.parse(jsonObject.getString("position"));
            final long duration = TimeParser.parse(jsonObject.getString("duration"));
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.TimeListener TimeListener : timeListeners) {
                        if (TimeListener != null) {
                            TimeListener.onTime(position, duration);
                        }
                    }
                }
            });
        } catch (JSONException | NumberFormatException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Listeners for this event are typed as ActionBarController and stored in fullscreenListeners,
     * and they receive only the fullscreen flag. The Android org.json getBoolean also accepts the
     * strings true and false in any case.
     */
    @JavascriptInterface
    public final void onFullscreen(String json) {
        try {
            final boolean fullscreen = new JSONObject(json).getBoolean("fullscreen");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.ActionBarController ActionBarController : fullscreenListeners) {
                        if (ActionBarController != null) {
                            ActionBarController.onFullscreen(fullscreen);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * QualityLevel.listFromJson receives the whole parsed object rather than an array, so it takes
     * the levels out of the payload itself. The one list goes to the current listeners first and
     * then to the legacy ones inside a single Runnable.
     */
    @JavascriptInterface
    public final void onLevels(String json) {
        try {
            final List<QualityLevel> levels = QualityLevel.listFromJson(new JSONObject(json));
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.LevelsListener LevelsListener : levelsListeners) {
                        if (LevelsListener != null) {
                            LevelsListener.onLevels(levels);
                        }
                    }
                    // Legacy listeners get the identical list through onLegacyLevels. Without this
                    // loop every deprecated levels registration would go silent while the current
                    // ones kept working.
                    for (PlayerListeners.LegacyLevelsListener legacyLevelsListener : legacyLevelsListeners) {
                        if (legacyLevelsListener != null) {
                            legacyLevelsListener.onLegacyLevels(levels);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Only the integer currentQuality is passed on to listeners. No QualityLevel is looked up
     * here, and the value is not checked against the list sent by onLevels.
     */
    @JavascriptInterface
    public final void onLevelsChanged(String json) {
        try {
            final int currentQuality = new JSONObject(json).getInt("currentQuality");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.LevelChangedListener LevelChangedListener : levelChangedListeners) {
                        if (LevelChangedListener != null) {
                            LevelChangedListener.onLevelsChanged(currentQuality);
                        }
                    }
                    // Deprecated level-change listeners run after the current ones in the same
                    // Runnable and receive the same integer.
                    for (PlayerListeners.LegacyLevelChangedListener legacyLevelChangedListener : legacyLevelChangedListeners) {
                        if (legacyLevelChangedListener != null) {
                            legacyLevelChangedListener.onLegacyLevelsChanged(currentQuality);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Builds one QualitySelection from three fields: mode, reason and label. All three are
     * required, so a payload missing any of them is dropped after the trace is printed, even
     * though unknown values of mode and reason are accepted.
     */
    @JavascriptInterface
    public final void onVisualQuality(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String modeString = jsonObject.getString("mode");
            // Only the word manual, in any letter case, selects MANUAL. Every other string,
            // including a misspelling, falls back to AUTO. Example: Manual gives MANUAL, while
            // auto or adaptive gives AUTO.
            QualitySelection.SelectionMode mode = modeString.equalsIgnoreCase("manual") ? QualitySelection.SelectionMode.MANUAL : QualitySelection.SelectionMode.AUTO;
            String originString = jsonObject.getString("reason");
            // A chain of case-insensitive tests maps the reason string to a QualityOrigin. The
            // first match wins and anything unmatched becomes UNKNOWN. Example: Initial Choice
            // gives INITIAL, API gives API, Auto gives AUTO and bandwidth gives UNKNOWN. The two
            // words of initial choice must be separated by exactly one space to match.
            QualitySelection.QualityOrigin origin = originString.equalsIgnoreCase("initial choice") ? QualitySelection.QualityOrigin.INITIAL :
                    originString.equalsIgnoreCase("api") ? QualitySelection.QualityOrigin.API :
                            originString.equalsIgnoreCase("auto") ? QualitySelection.QualityOrigin.AUTO : QualitySelection.QualityOrigin.UNKNOWN;
            // The label field is read as a nested object, not a string, and QualityLevel.fromJson
            // parses it. A label sent as plain text therefore throws a JSONException and drops the
            // event.
            QualityLevel level = QualityLevel.fromJson(jsonObject.getJSONObject("label"));
            // The selection is built before the post, so every listener receives the same object.
            final QualitySelection selection = new QualitySelection(mode, origin, level);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.VisualQualityListener VisualQualityListener : visualQualityListeners) {
                        if (VisualQualityListener != null) {
                            VisualQualityListener.onVisualQuality(selection);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The list is raw-typed. Its elements are whatever AudioTrackParser.parseList produces, and it
     * is handed on without a check or a copy.
     */
    @JavascriptInterface
    public final void onAudioTracks(String json) {
        try {
            final List tracks = AudioTrackParser.parseList(new JSONObject(json));
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.AudioTracksListener AudioTracksListener : audioTracksListeners) {
                        if (AudioTracksListener != null) {
                            AudioTracksListener.onAudioTracks(tracks);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The currentTrack integer goes first to the current listeners and then to the legacy ones in
     * the same Runnable, so both kinds see the change in one pass on the Handler's thread.
     */
    @JavascriptInterface
    public final void onAudioTrackChanged(String json) {
        try {
            // The id is passed on as JavaScript sent it. Nothing here checks it against the list
            // delivered by onAudioTracks.
            final int id = new JSONObject(json).getInt("currentTrack");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.AudioTrackChangedListener AudioTrackChangedListener : audioTrackChangedListeners) {
                        if (AudioTrackChangedListener != null) {
                            AudioTrackChangedListener.onAudioTrackChanged(id);
                        }
                    }
                    for (PlayerListeners.LegacyAudioTrackListener legacyAudioTrackListener : legacyAudioTrackListeners) {
                        if (legacyAudioTrackListener != null) {
                            legacyAudioTrackListener.onLegacyAudioTrackChanged(id);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Delivers the mute flag as sent. No earlier value is kept here, so repeated events with the
     * same value are all forwarded.
     */
    @JavascriptInterface
    public final void onMute(String json) {
        try {
            final boolean mute = new JSONObject(json).getBoolean("mute");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.MuteListener MuteListener : muteListeners) {
                        if (MuteListener != null) {
                            MuteListener.onMute(mute);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Catches nothing and parses the raw string with CaptionTrackParser.parse. A null result skips
     * the registry update but is still posted, so caption list listeners may receive null.
     */
    @JavascriptInterface
    public final void onCaptionsList(String json) {
        final List captions = CaptionTrackParser.parse(json);
        if (captions != null)
            TrackRegistry.registerCaptionTracks(captions);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.CaptionsListListener CaptionsListListener : captionsListListeners) {
                    if (CaptionsListListener != null) {
                        CaptionsListListener.onCaptionsList(captions);
                    }
                }
            }
        });
    }

    /**
     * Needs both track, the selected index, and tracks, the array. The array is parsed with
     * parseArray and, when the result is not null, registered with TrackRegistry before the post,
     * so the registry is updated before either kind of listener runs.
     */
    @JavascriptInterface
    public final void onCaptionsChanged(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final int index = jsonObject.getInt("track");
            JSONArray tracksArray = jsonObject.getJSONArray("tracks");
            final List tracks = CaptionTrackParser.parseArray(tracksArray);
            if (tracks != null) {
                TrackRegistry.registerCaptionTracks(tracks);
            }
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.CaptionsChangedListener CaptionsChangedListener : captionsChangedListeners) {
                        if (CaptionsChangedListener != null) {
                            CaptionsChangedListener.onCaptionsChanged(index, tracks);
                        }
                    }
                    // Legacy listeners run second and get the same index and list. The list may be
                    // null here, as in onCaptionsList.
                    for (PlayerListeners.LegacyCaptionsChangedListener legacyCaptionsChangedListener : legacyCaptionsChangedListeners) {
                        if (legacyCaptionsChangedListener != null) {
                            legacyCaptionsChangedListener.onLegacyCaptionsChanged(index, tracks);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Makes two independent deliveries from one payload. The first reads tag and notifies the
     * plain click listeners. If that read fails, the trace is printed and execution goes on. The
     * second step still gives the raw string to AdDataParser.parseAdClick and notifies the Data
     * listeners. A payload without tag therefore reaches no plain listener, while the Data
     * listeners are still called with whatever the parser returns.
     */
    @JavascriptInterface
    public final void onAdClick(String json) {
        try {
            final String tag = new JSONObject(json).getString("tag");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdClickListener AdClickListener : adClickListeners) {
                        if (AdClickListener != null) {
                            AdClickListener.onAdClick(tag);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        // This step sits outside the try, so it runs whether or not the tag could be read. When
        // both steps post, this Runnable is posted second and so runs after the plain-listener
        // Runnable.
        final AdClickData data = AdDataParser.parseAdClick(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdClickDataListener AdClickDataListener : adClickDataListeners) {
                    if (AdClickDataListener != null) {
                        AdClickDataListener.onAdClick(data);
                    }
                }
            }
        });
    }

    /**
     * Follows the same two-step pattern as onAdClick: a plain notification carrying the tag, then
     * an AdCompleteData from AdDataParser for the Data listeners, posted second.
     */
    @JavascriptInterface
    public final void onAdComplete(String json) {
        try {
            final String tag = new JSONObject(json).getString("tag");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdCompleteListener AdCompleteListener : adCompleteListeners) {
                        if (AdCompleteListener != null) {
                            AdCompleteListener.onAdComplete(tag);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        // The Data value comes from the raw string, not from the JSONObject parsed above, so it
        // does not depend on that parse succeeding.
        final AdCompleteData data = AdDataParser.parseAdComplete(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdCompleteDataListener AdCompleteDataListener : adCompleteDataListeners) {
                    if (AdCompleteDataListener != null) {
                        AdCompleteDataListener.onAdComplete(data);
                    }
                }
            }
        });
    }

    /**
     * Uses the same two-step pattern again for skipped ads. The plain listeners need tag, and the
     * skipped Data listeners are notified from AdDataParser.parseAdSkipped in every case the
     * parser returns.
     */
    @JavascriptInterface
    public final void onAdSkipped(String json) {
        try {
            final String tag = new JSONObject(json).getString("tag");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdSkippedListener AdSkippedListener : adSkippedListeners) {
                        if (AdSkippedListener != null) {
                            AdSkippedListener.onAdSkipped(tag);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        final AdSkippedData data = AdDataParser.parseAdSkipped(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdSkippedDataListener AdSkippedDataListener : adSkippedDataListeners) {
                    if (AdSkippedDataListener != null) {
                        AdSkippedDataListener.onAdSkipped(data);
                    }
                }
            }
        });
    }

    /**
     * Unlike the other ad events there are only plain listeners here. The tag is required, but the
     * message is optional and defaults to the text unknown, so a payload holding only a tag still
     * reaches listeners.
     */
    @JavascriptInterface
    public final void onAdError(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String tag = jsonObject.getString("tag");
            // The Android org.json optString also returns a message sent as a number or boolean in
            // its string form, so listeners always get a String.
            final String errorMessage = jsonObject.optString("message", "unknown");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdErrorListener AdErrorListener : adErrorListeners) {
                        if (AdErrorListener != null) {
                            AdErrorListener.onAdError(tag, errorMessage);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The plain listeners need all three of tag, creativetype and adposition, whose keys are
     * lower-case and have no separators. A missing key drops only the plain delivery. The Data
     * listeners are notified from the parser regardless.
     */
    @JavascriptInterface
    public final void onAdImpression(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String tag = jsonObject.getString("tag");
            final String creativeType = jsonObject.getString("creativetype");
            final String position = jsonObject.getString("adposition");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdImpressionListener AdImpressionListener : adImpressionListeners) {
                        if (AdImpressionListener != null) {
                            AdImpressionListener.onAdImpression(tag, creativeType, position);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        // The impression Data listeners always receive a post, and the value is built from the raw
        // payload.
        final AdImpressionData data = AdDataParser.parseAdImpression(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdImpressionDataListener AdImpressionDataListener : adImpressionDataListeners) {
                    if (AdImpressionDataListener != null) {
                        AdImpressionDataListener.onAdImpression(data);
                    }
                }
            }
        });
    }

    /**
     * Adds an ad tag and an optional sequence number to the parsing done in onTime. The sequence
     * defaults to -1 when it is absent or not a number, while tag, position and duration are
     * required. TimeParser.parse can throw NumberFormatException, so the catch names it too. A bad
     * time then skips only the plain delivery, and the Data delivery below still runs.
     */
    @JavascriptInterface
    public final void onAdTime(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String tag = jsonObject.getString("tag");
            final long position = TimeParser.parse(jsonObject.getString("position"));
            final long duration = TimeParser.parse(jsonObject.getString("duration"));
            final int sequence = jsonObject.optInt("sequence", -1);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdTimeListener AdTimeListener : adTimeListeners) {
                        if (AdTimeListener != null) {
                            AdTimeListener.onAdTime(tag, position, duration, sequence);
                        }
                    }
                }
            });
        } catch (JSONException | NumberFormatException ignored) {
            ignored.printStackTrace();
        }
        // The Data value is parsed from the raw string, separately from the position and duration
        // values above.
        final AdTimeData data = AdDataParser.parseAdTime(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdTimeDataListener AdTimeDataListener : adTimeDataListeners) {
                    if (AdTimeDataListener != null) {
                        AdTimeDataListener.onAdTime(data);
                    }
                }
            }
        });
    }

    /**
     * Parses the JSON once and uses the object for both the tag and the player state. The state
     * comes from parsePlayerStateObject, which reads oldstate just as the non-ad events do.
     */
    @JavascriptInterface
    public final void onAdPause(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String tag = jsonObject.getString("tag");
            final PlayerState state = parsePlayerStateObject(jsonObject);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdPauseListener AdPauseListener : adPauseListeners) {
                        if (AdPauseListener != null) {
                            AdPauseListener.onAdPause(tag, state);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        // The pause Data listeners are posted even when the tag or the state could not be read
        // above.
        final AdPauseData data = AdDataParser.parseAdPause(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdPauseDataListener AdPauseDataListener : adPauseDataListeners) {
                    if (AdPauseDataListener != null) {
                        AdPauseDataListener.onAdPause(data);
                    }
                }
            }
        });
    }

    /**
     * Has the same shape as onAdPause for play: one parse, a tag and an oldstate-based PlayerState
     * for the plain listeners, then an AdPlayData posted second for the Data listeners.
     */
    @JavascriptInterface
    public final void onAdPlay(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String tag = jsonObject.getString("tag");
            final PlayerState state = parsePlayerStateObject(jsonObject);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdPlayListener AdPlayListener : adPlayListeners) {
                        if (AdPlayListener != null) {
                            AdPlayListener.onAdPlay(tag, state);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        final AdPlayData data = AdDataParser.parseAdPlay(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdPlayDataListener AdPlayDataListener : adPlayDataListeners) {
                    if (AdPlayDataListener != null) {
                        AdPlayDataListener.onAdPlay(data);
                    }
                }
            }
        });
    }

    /**
     * Only a Data form exists for this event. The raw string goes straight to
     * AdDataParser.parseAdSchedule with no try block, and the result is posted to the schedule
     * listeners without a null check.
     */
    @JavascriptInterface
    public final void onAdSchedule(String json) {
        final AdScheduleData data = AdDataParser.parseAdSchedule(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdScheduleListener AdScheduleListener : adScheduleListeners) {
                    if (AdScheduleListener != null) {
                        AdScheduleListener.onAdSchedule(data);
                    }
                }
            }
        });
    }

    /**
     * Takes the nested meta object and passes the parsed MetaData to notifyMeta. Both the JSON
     * parse and the MetaData build happen on the calling thread, and a missing meta key means
     * nothing is posted.
     */
    @JavascriptInterface
    public final void onMeta(String json) {
        try {
            notifyMeta(MetaData.fromJson(new JSONObject(json).getJSONObject("meta")));
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Public and not exposed to JavaScript, so native code can push metadata to the same listeners
     * that onMeta reaches. It only posts, so the listeners run on the Handler's thread whichever
     * thread calls it.
     */
    public final void notifyMeta(final MetaData meta) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.MetaListener MetaListener : metaListeners) {
                    if (MetaListener != null) {
                        MetaListener.onMeta(meta);
                    }
                }
            }
        });
    }

    /**
     * The json argument is ignored, so the event reaches listeners with no data.
     */
    @JavascriptInterface
    public final void onPlaylistComplete(String json) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.PlaylistCompleteListener PlaylistCompleteListener : playlistCompleteListeners) {
                    if (PlaylistCompleteListener != null) {
                        PlaylistCompleteListener.onPlaylistComplete();
                    }
                }
            }
        });
    }

    /**
     * Also ignores its argument. Complete listeners are told only that the event happened, with
     * nothing parsed and therefore nothing that can fail before the post.
     */
    @JavascriptInterface
    public final void onComplete(String json) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.CompleteListener CompleteListener : completeListeners) {
                    if (CompleteListener != null) {
                        CompleteListener.onComplete();
                    }
                }
            }
        });
    }

    /**
     * The argument is ignored, and the listeners come from the AdListeners family even though the
     * event carries no ad fields.
     */
    @JavascriptInterface
    public final void onBeforePlay(String json) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.BeforePlayListener BeforePlayListener : beforePlayListeners) {
                    if (BeforePlayListener != null) {
                        BeforePlayListener.onBeforePlay();
                    }
                }
            }
        });
    }

    /**
     * Same form as onBeforePlay: there is no payload and one post to the before-complete set.
     */
    @JavascriptInterface
    public final void onBeforeComplete(String json) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.BeforeCompleteListener BeforeCompleteListener : beforeCompleteListeners) {
                    if (BeforeCompleteListener != null) {
                        BeforeCompleteListener.onBeforeComplete();
                    }
                }
            }
        });
    }

    /**
     * The loadTime field is required and passed on as an int with no change of unit. If it is
     * missing, the event is dropped after the trace is printed.
     */
    @JavascriptInterface
    public final void onFirstFrame(String json) {
        try {
            final int loadTime = new JSONObject(json).getInt("loadTime");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (PlayerListeners.FirstFrameListener FirstFrameListener : firstFrameListeners) {
                        if (FirstFrameListener != null) {
                            FirstFrameListener.onFirstFrame(loadTime);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The argument is ignored. Seeked listeners get a bare call, unlike seek listeners, which get
     * the position and offset parsed in onSeek.
     */
    @JavascriptInterface
    public final void onSeeked(String json) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.SeekedListener SeekedListener : seekedListeners) {
                    if (SeekedListener != null) {
                        SeekedListener.onSeeked();
                    }
                }
            }
        });
    }

    /**
     * Ignores the argument and notifies the display-click set with no data.
     */
    @JavascriptInterface
    public final void onDisplayClick(String json) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.DisplayClickListener DisplayClickListener : displayClickListeners) {
                    if (DisplayClickListener != null) {
                        DisplayClickListener.onDisplayClick();
                    }
                }
            }
        });
    }

    /**
     * Uses the two-step pattern for ad requests. The plain listeners need tag and adposition, and
     * the request Data listeners are posted from AdDataParser.parseAdRequest whether or not those
     * reads succeeded.
     */
    @JavascriptInterface
    public final void onAdRequest(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String tag = jsonObject.getString("tag");
            final String position = jsonObject.getString("adposition");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdRequestListener AdRequestListener : adRequestListeners) {
                        if (AdRequestListener != null) {
                            AdRequestListener.onAdRequest(tag, position);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        final AdRequestData data = AdDataParser.parseAdRequest(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdRequestDataListener AdRequestDataListener : adRequestDataListeners) {
                    if (AdRequestDataListener != null) {
                        AdRequestDataListener.onAdRequest(data);
                    }
                }
            }
        });
    }

    /**
     * Plain form only: tag and creativetype are both required, and this event has no Data listener
     * set.
     */
    @JavascriptInterface
    public final void onAdStarted(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String tag = jsonObject.getString("tag");
            final String creativeType = jsonObject.getString("creativetype");
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (AdListeners.AdStartedListener AdStartedListener : adStartedListeners) {
                        if (AdStartedListener != null) {
                            AdStartedListener.onAdStarted(tag, creativeType);
                        }
                    }
                }
            });
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * This event is parsed by AdDataParser.parseRelatedOpen. Like the other events handled only by
     * the parser, it has no try block and posts the result without a null check.
     */
    @JavascriptInterface
    public final void onRelatedOpen(String json) {
        final RelatedOpenData data = AdDataParser.parseRelatedOpen(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.RelatedOpenListener RelatedOpenListener : relatedOpenListeners) {
                    if (RelatedOpenListener != null) {
                        RelatedOpenListener.onRelatedOpen(data);
                    }
                }
            }
        });
    }

    /**
     * Same form as onRelatedOpen, using parseRelatedClose and the related-close set.
     */
    @JavascriptInterface
    public final void onRelatedClose(String json) {
        final RelatedCloseData data = AdDataParser.parseRelatedClose(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.RelatedCloseListener RelatedCloseListener : relatedCloseListeners) {
                    if (RelatedCloseListener != null) {
                        RelatedCloseListener.onRelatedClose(data);
                    }
                }
            }
        });
    }

    /**
     * Same form again, using parseRelatedPlay for the related-play set.
     */
    @JavascriptInterface
    public final void onRelatedPlay(String json) {
        final RelatedPlayData data = AdDataParser.parseRelatedPlay(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.RelatedPlayListener RelatedPlayListener : relatedPlayListeners) {
                    if (RelatedPlayListener != null) {
                        RelatedPlayListener.onRelatedPlay(data);
                    }
                }
            }
        });
    }

    /**
     * The raw string goes to AdDataParser.parseControls, and the result is posted as it is to the
     * controls set.
     */
    @JavascriptInterface
    public final void onControls(String json) {
        final ControlsData data = AdDataParser.parseControls(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.ControlsListener ControlsListener : controlsListeners) {
                    if (ControlsListener != null) {
                        ControlsListener.onControls(data);
                    }
                }
            }
        });
    }

    /**
     * Parsed by AdDataParser.parseBufferChange. It is separate from onBuffer, which reports a
     * PlayerState to a different set.
     */
    @JavascriptInterface
    public final void onBufferChange(String json) {
        final BufferChangeData data = AdDataParser.parseBufferChange(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.BufferChangeListener BufferChangeListener : bufferChangeListeners) {
                    if (BufferChangeListener != null) {
                        BufferChangeListener.onBufferChange(data);
                    }
                }
            }
        });
    }

    /**
     * Companion data is parsed by AdDataParser.parseAdCompanions and posted with no try block
     * around the parse.
     */
    @JavascriptInterface
    public final void onAdCompanions(String json) {
        final AdCompanionsData data = AdDataParser.parseAdCompanions(json);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (AdListeners.AdCompanionsListener AdCompanionsListener : adCompanionsListeners) {
                    if (AdCompanionsListener != null) {
                        AdCompanionsListener.onAdCompanions(data);
                    }
                }
            }
        });
    }

    /**
     * The only entry point that takes the flag directly instead of a JSON string, so nothing can
     * fail to parse. A ControlBarVisibilityData wrapping the flag is built before the post and
     * shared by all listeners.
     */
    @JavascriptInterface
    public final void onControlBarVisibilityChanged(final boolean visible) {
        final ControlBarVisibilityData data = new ControlBarVisibilityData(visible);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                for (PlayerListeners.ControlBarVisibilityListener ControlBarVisibilityListener : controlBarVisibilityListeners) {
                    if (ControlBarVisibilityListener != null) {
                        ControlBarVisibilityListener.onControlBarVisibilityChanged(data);
                    }
                }
            }
        });
    }

    /**
     * A shortcut for payloads that hold only a state. It parses the string and then calls
     * parsePlayerStateObject, so a malformed string reaches the caller's catch as a JSONException.
     */
    private static PlayerState parsePlayerState(String json) throws JSONException {
        return parsePlayerStateObject(new JSONObject(json));
    }

    /**
     * Maps the oldstate field to a PlayerState constant by upper-casing it. Example: playing
     * becomes PLAYING, and PlayerState.valueOf returns the constant of that name. A name with no
     * matching constant makes valueOf throw IllegalArgumentException, which is not a
     * JSONException, so the callers' catch blocks do not stop it.
     */
    private static PlayerState parsePlayerStateObject(JSONObject jsonObject) throws JSONException {
        String state = jsonObject.getString("oldstate");
        // Locale.US keeps the upper-casing independent of the device language. Under a Turkish
        // default locale, toUpperCase() would turn a lower-case i into a dotted capital I, so a
        // name like idle would not become IDLE.
        return PlayerState.valueOf(state.toUpperCase(Locale.US));
    }

    /**
     * Every registration method below follows one pattern. Add puts the listener in its set, and a
     * listener equal to one already present is not added again. Remove returns true only if the
     * listener was present. Both may be called from any thread, even during a dispatch, because
     * the sets are copy-on-write. A listener added while a loop is running is first called by the
     * next loop that starts after the add.
     */
    @Override
    public final void addSetupErrorListener(PlayerListeners.AnalyticsListener setupErrorListener) {
        this.setupErrorListeners.add(setupErrorListener);
    }

    /**
     * Removing a listener while its set is being walked does not stop the current loop from
     * calling it, because the loop walks a snapshot taken when it began.
     */
    @Override
    public final boolean removeSetupErrorListener(PlayerListeners.AnalyticsListener setupErrorListener) {
        return this.setupErrorListeners.remove(setupErrorListener);
    }

    @Override
    public final void addPlaylistListener(PlayerListeners.PlaylistListener playlistListener) {
        this.playlistListeners.add(playlistListener);
    }

    @Override
    public final boolean removePlaylistListener(PlayerListeners.PlaylistListener playlistListener) {
        return this.playlistListeners.remove(playlistListener);
    }

    @Override
    public final void addPlaylistItemListener(PlayerListeners.PlayerEventListener playlistItemListener) {
        // Playlist item listeners are typed as PlayerEventListener and are called from
        // onPlaylistItem with the index and the parsed item.
        this.playlistItemListeners.add(playlistItemListener);
    }

    @Override
    public final boolean removePlaylistItemListener(PlayerListeners.PlayerEventListener playlistItemListener) {
        return this.playlistItemListeners.remove(playlistItemListener);
    }

    @Override
    public final void addPlayListener(PlayerListeners.PlayListener playListener) {
        this.playListeners.add(playListener);
    }

    @Override
    public final boolean removePlayListener(PlayerListeners.PlayListener playListener) {
        return this.playListeners.remove(playListener);
    }

    @Override
    public final void addPauseListener(PlayerListeners.PauseListener pauseListener) {
        this.pauseListeners.add(pauseListener);
    }

    @Override
    public final boolean removePauseListener(PlayerListeners.PauseListener pauseListener) {
        return this.pauseListeners.remove(pauseListener);
    }

    @Override
    public final void addBufferListener(PlayerListeners.BufferListener bufferListener) {
        this.bufferListeners.add(bufferListener);
    }

    @Override
    public final boolean removeBufferListener(PlayerListeners.BufferListener bufferListener) {
        return this.bufferListeners.remove(bufferListener);
    }

    @Override
    public final void addIdleListener(PlayerListeners.IdleListener idleListener) {
        this.idleListeners.add(idleListener);
    }

    @Override
    public final boolean removeIdleListener(PlayerListeners.IdleListener idleListener) {
        return this.idleListeners.remove(idleListener);
    }

    /**
     * Deprecated. Listeners added here still get every reported error, but only its message string
     * and never the cause.
     */
    @Override
    @Deprecated
    public final void addErrorListener(PlayerListeners.ErrorListener errorListener) {
        this.errorListeners.add(errorListener);
    }

    /**
     * Exception listeners receive the PlayerException built in reportError. Its cause is set only
     * when onError found a stored exception or native code passed one.
     */
    @Override
    public final void addExceptionListener(PlayerListeners.ExceptionListener exceptionListener) {
        this.exceptionListeners.add(exceptionListener);
    }

    @Override
    @Deprecated
    public final boolean removeErrorListener(PlayerListeners.ErrorListener errorListener) {
        return this.errorListeners.remove(errorListener);
    }

    @Override
    public final boolean removeExceptionListener(PlayerListeners.ExceptionListener exceptionListener) {
        return this.exceptionListeners.remove(exceptionListener);
    }

    @Override
    public final void addSeekListener(PlayerListeners.SeekListener seekListener) {
        this.seekListeners.add(seekListener);
    }

    @Override
    public final boolean removeSeekListener(PlayerListeners.SeekListener seekListener) {
        return this.seekListeners.remove(seekListener);
    }

    @Override
    public final void addTimeListener(PlayerListeners.TimeListener timeListener) {
        this.timeListeners.add(timeListener);
    }

    @Override
    public final boolean removeTimeListener(PlayerListeners.TimeListener timeListener) {
        return this.timeListeners.remove(timeListener);
    }

    /**
     * Accepts an ActionBarController, which onFullscreen calls with the fullscreen flag.
     */
    @Override
    public final void addFullscreenListener(PlayerListeners.ActionBarController fullscreenListener) {
        this.fullscreenListeners.add(fullscreenListener);
    }

    @Override
    public final boolean removeFullscreenListener(PlayerListeners.ActionBarController fullscreenListener) {
        return this.fullscreenListeners.remove(fullscreenListener);
    }

    /**
     * Deprecated. These listeners are called after the LevelsListeners, in the same Runnable and
     * with the same list.
     */
    @Override
    @Deprecated
    public final void addLegacyLevelsListener(PlayerListeners.LegacyLevelsListener legacyLevelsListener) {
        this.legacyLevelsListeners.add(legacyLevelsListener);
    }

    @Override
    @Deprecated
    public final boolean removeLegacyLevelsListener(PlayerListeners.LegacyLevelsListener legacyLevelsListener) {
        return this.legacyLevelsListeners.remove(legacyLevelsListener);
    }

    /**
     * Deprecated. These listeners receive the currentQuality integer after the current
     * level-change listeners.
     */
    @Override
    @Deprecated
    public final void addLegacyLevelChangedListener(PlayerListeners.LegacyLevelChangedListener legacyLevelChangedListener) {
        this.legacyLevelChangedListeners.add(legacyLevelChangedListener);
    }

    @Override
    @Deprecated
    public final boolean removeLegacyLevelChangedListener(PlayerListeners.LegacyLevelChangedListener legacyLevelChangedListener) {
        return this.legacyLevelChangedListeners.remove(legacyLevelChangedListener);
    }

    @Override
    public final void addLevelsListener(PlayerListeners.LevelsListener levelsListener) {
        this.levelsListeners.add(levelsListener);
    }

    @Override
    public final boolean removeLevelsListener(PlayerListeners.LevelsListener levelsListener) {
        return this.levelsListeners.remove(levelsListener);
    }

    @Override
    public final void addLevelChangedListener(PlayerListeners.LevelChangedListener levelChangedListener) {
        this.levelChangedListeners.add(levelChangedListener);
    }

    @Override
    public final boolean removeLevelChangedListener(PlayerListeners.LevelChangedListener levelChangedListener) {
        return this.levelChangedListeners.remove(levelChangedListener);
    }

    @Override
    public final void addVisualQualityListener(PlayerListeners.VisualQualityListener visualQualityListener) {
        this.visualQualityListeners.add(visualQualityListener);
    }

    @Override
    public final boolean removeVisualQualityListener(PlayerListeners.VisualQualityListener visualQualityListener) {
        return this.visualQualityListeners.remove(visualQualityListener);
    }

    @Override
    public final void addAudioTracksListener(PlayerListeners.AudioTracksListener audioTracksListener) {
        this.audioTracksListeners.add(audioTracksListener);
    }

    @Override
    public final boolean removeAudioTracksListener(PlayerListeners.AudioTracksListener audioTracksListener) {
        return this.audioTracksListeners.remove(audioTracksListener);
    }

    /**
     * Deprecated. These listeners receive the currentTrack id after the
     * AudioTrackChangedListeners.
     */
    @Override
    @Deprecated
    public final void addLegacyAudioTrackListener(PlayerListeners.LegacyAudioTrackListener legacyAudioTrackListener) {
        this.legacyAudioTrackListeners.add(legacyAudioTrackListener);
    }

    @Override
    @Deprecated
    public final boolean removeLegacyAudioTrackListener(PlayerListeners.LegacyAudioTrackListener legacyAudioTrackListener) {
        return this.legacyAudioTrackListeners.remove(legacyAudioTrackListener);
    }

    @Override
    public final void addAudioTrackChangedListener(PlayerListeners.AudioTrackChangedListener audioTrackChangedListener) {
        this.audioTrackChangedListeners.add(audioTrackChangedListener);
    }

    @Override
    public final boolean removeAudioTrackChangedListener(PlayerListeners.AudioTrackChangedListener audioTrackChangedListener) {
        return this.audioTrackChangedListeners.remove(audioTrackChangedListener);
    }

    @Override
    public final void addMuteListener(PlayerListeners.MuteListener muteListener) {
        this.muteListeners.add(muteListener);
    }

    @Override
    public final boolean removeMuteListener(PlayerListeners.MuteListener muteListener) {
        return this.muteListeners.remove(muteListener);
    }

    @Override
    public final void addCaptionsListListener(PlayerListeners.CaptionsListListener captionsListListener) {
        this.captionsListListeners.add(captionsListListener);
    }

    @Override
    public final boolean removeCaptionsListListener(PlayerListeners.CaptionsListListener captionsListListener) {
        return this.captionsListListeners.remove(captionsListListener);
    }

    /**
     * Deprecated. These listeners receive the index and the possibly null list after the current
     * caption-change listeners.
     */
    @Override
    @Deprecated
    public final void addLegacyCaptionsChangedListener(PlayerListeners.LegacyCaptionsChangedListener legacyCaptionsChangedListener) {
        this.legacyCaptionsChangedListeners.add(legacyCaptionsChangedListener);
    }

    @Override
    @Deprecated
    public final boolean removeLegacyCaptionsChangedListener(PlayerListeners.LegacyCaptionsChangedListener legacyCaptionsChangedListener) {
        return this.legacyCaptionsChangedListeners.remove(legacyCaptionsChangedListener);
    }


    @Override
    public final void addCaptionsChangedListener(PlayerListeners.CaptionsChangedListener captionsChangedListener) {
        this.captionsChangedListeners.add(captionsChangedListener);
    }

    @Override
    public final boolean removeCaptionsChangedListener(PlayerListeners.CaptionsChangedListener captionsChangedListener) {
        return this.captionsChangedListeners.remove(captionsChangedListener);
    }


    @Override
    public final void addAdClickListener(AdListeners.AdClickListener adClickListener) {
        this.adClickListeners.add(adClickListener);
    }

    @Override
    public final boolean removeAdClickListener(AdListeners.AdClickListener adClickListener) {
        return this.adClickListeners.remove(adClickListener);
    }

    @Override
    public final void addAdCompleteListener(AdListeners.AdCompleteListener adCompleteListener) {
        this.adCompleteListeners.add(adCompleteListener);
    }

    @Override
    public final boolean removeAdCompleteListener(AdListeners.AdCompleteListener adCompleteListener) {
        return this.adCompleteListeners.remove(adCompleteListener);
    }

    @Override
    public final void addAdSkippedListener(AdListeners.AdSkippedListener adSkippedListener) {
        this.adSkippedListeners.add(adSkippedListener);
    }

    @Override
    public final boolean removeAdSkippedListener(AdListeners.AdSkippedListener adSkippedListener) {
        return this.adSkippedListeners.remove(adSkippedListener);
    }

    @Override
    public final void addAdErrorListener(AdListeners.AdErrorListener adErrorListener) {
        this.adErrorListeners.add(adErrorListener);
    }

    @Override
    public final boolean removeAdErrorListener(AdListeners.AdErrorListener adErrorListener) {
        return this.adErrorListeners.remove(adErrorListener);
    }

    @Override
    public final void addAdImpressionListener(AdListeners.AdImpressionListener adImpressionListener) {
        this.adImpressionListeners.add(adImpressionListener);
    }

    @Override
    public final boolean removeAdImpressionListener(AdListeners.AdImpressionListener adImpressionListener) {
        return this.adImpressionListeners.remove(adImpressionListener);
    }

    @Override
    public final void addAdTimeListener(AdListeners.AdTimeListener adTimeListener) {
        this.adTimeListeners.add(adTimeListener);
    }

    @Override
    public final boolean removeAdTimeListener(AdListeners.AdTimeListener adTimeListener) {
        return this.adTimeListeners.remove(adTimeListener);
    }

    @Override
    public final void addAdPauseListener(AdListeners.AdPauseListener adPauseListener) {
        this.adPauseListeners.add(adPauseListener);
    }

    @Override
    public final boolean removeAdPauseListener(AdListeners.AdPauseListener adPauseListener) {
        return this.adPauseListeners.remove(adPauseListener);
    }

    @Override
    public final void addAdPlayListener(AdListeners.AdPlayListener adPlayListener) {
        this.adPlayListeners.add(adPlayListener);
    }

    @Override
    public final boolean removeAdPlayListener(AdListeners.AdPlayListener adPlayListener) {
        return this.adPlayListeners.remove(adPlayListener);
    }

    @Override
    public final void addAdScheduleListener(AdListeners.AdScheduleListener adScheduleListener) {
        this.adScheduleListeners.add(adScheduleListener);
    }

    @Override
    public final boolean removeAdScheduleListener(AdListeners.AdScheduleListener adScheduleListener) {
        return this.adScheduleListeners.remove(adScheduleListener);
    }

    /**
     * Meta listeners are reached both from onMeta and from direct calls to notifyMeta.
     */
    @Override
    public final void addMetaListener(PlayerListeners.MetaListener metaListener) {
        this.metaListeners.add(metaListener);
    }

    @Override
    public final boolean removeMetaListener(PlayerListeners.MetaListener metaListener) {
        return this.metaListeners.remove(metaListener);
    }

    @Override
    public final void addPlaylistCompleteListener(PlayerListeners.PlaylistCompleteListener playlistCompleteListener) {
        this.playlistCompleteListeners.add(playlistCompleteListener);
    }

    @Override
    public final boolean removePlaylistCompleteListener(PlayerListeners.PlaylistCompleteListener playlistCompleteListener) {
        return this.playlistCompleteListeners.remove(playlistCompleteListener);
    }

    @Override
    public final void addCompleteListener(PlayerListeners.CompleteListener completeListener) {
        this.completeListeners.add(completeListener);
    }

    @Override
    public final boolean removeCompleteListener(PlayerListeners.CompleteListener completeListener) {
        return this.completeListeners.remove(completeListener);
    }

    @Override
    public final void addBeforePlayListener(AdListeners.BeforePlayListener beforePlayListener) {
        this.beforePlayListeners.add(beforePlayListener);
    }

    @Override
    public final boolean removeBeforePlayListener(AdListeners.BeforePlayListener beforePlayListener) {
        return this.beforePlayListeners.remove(beforePlayListener);
    }

    @Override
    public final void addBeforeCompleteListener(AdListeners.BeforeCompleteListener beforeCompleteListener) {
        this.beforeCompleteListeners.add(beforeCompleteListener);
    }

    @Override
    public final boolean removeBeforeCompleteListener(AdListeners.BeforeCompleteListener beforeCompleteListener) {
        return this.beforeCompleteListeners.remove(beforeCompleteListener);
    }

    @Override
    public final void addFirstFrameListener(PlayerListeners.FirstFrameListener firstFrameListener) {
        this.firstFrameListeners.add(firstFrameListener);
    }

    @Override
    public final boolean removeFirstFrameListener(PlayerListeners.FirstFrameListener firstFrameListener) {
        return this.firstFrameListeners.remove(firstFrameListener);
    }

    @Override
    public final void addSeekedListener(PlayerListeners.SeekedListener seekedListener) {
        this.seekedListeners.add(seekedListener);
    }

    @Override
    public final boolean removeSeekedListener(PlayerListeners.SeekedListener seekedListener) {
        return this.seekedListeners.remove(seekedListener);
    }

    @Override
    public final void addDisplayClickListener(PlayerListeners.DisplayClickListener displayClickListener) {
        this.displayClickListeners.add(displayClickListener);
    }

    @Override
    public final boolean removeDisplayClickListener(PlayerListeners.DisplayClickListener displayClickListener) {
        return this.displayClickListeners.remove(displayClickListener);
    }

    @Override
    public final void addAdRequestListener(AdListeners.AdRequestListener adRequestListener) {
        this.adRequestListeners.add(adRequestListener);
    }

    @Override
    public final boolean removeAdRequestListener(AdListeners.AdRequestListener adRequestListener) {
        return this.adRequestListeners.remove(adRequestListener);
    }

    @Override
    public final void addAdStartedListener(AdListeners.AdStartedListener adStartedListener) {
        this.adStartedListeners.add(adStartedListener);
    }

    @Override
    public final boolean removeAdStartedListener(AdListeners.AdStartedListener adStartedListener) {
        return this.adStartedListeners.remove(adStartedListener);
    }

    @Override
    public final void addRelatedOpenListener(PlayerListeners.RelatedOpenListener relatedOpenListener) {
        this.relatedOpenListeners.add(relatedOpenListener);
    }

    @Override
    public final boolean removeRelatedOpenListener(PlayerListeners.RelatedOpenListener relatedOpenListener) {
        return this.relatedOpenListeners.remove(relatedOpenListener);
    }

    @Override
    public final void addRelatedCloseListener(PlayerListeners.RelatedCloseListener relatedCloseListener) {
        this.relatedCloseListeners.add(relatedCloseListener);
    }

    @Override
    public final boolean removeRelatedCloseListener(PlayerListeners.RelatedCloseListener relatedCloseListener) {
        return this.relatedCloseListeners.remove(relatedCloseListener);
    }

    @Override
    public final void addRelatedPlayListener(PlayerListeners.RelatedPlayListener relatedPlayListener) {
        this.relatedPlayListeners.add(relatedPlayListener);
    }

    @Override
    public final boolean removeRelatedPlayListener(PlayerListeners.RelatedPlayListener relatedPlayListener) {
        return this.relatedPlayListeners.remove(relatedPlayListener);
    }

    /**
     * Data listeners of this kind are notified even when the plain form of the same event could
     * not be parsed.
     */
    @Override
    public final void addAdClickDataListener(AdListeners.AdClickDataListener adClickDataListener) {
        this.adClickDataListeners.add(adClickDataListener);
    }

    @Override
    public final boolean removeAdClickDataListener(AdListeners.AdClickDataListener adClickDataListener) {
        return this.adClickDataListeners.remove(adClickDataListener);
    }

    @Override
    public final void addAdImpressionDataListener(AdListeners.AdImpressionDataListener adImpressionDataListener) {
        this.adImpressionDataListeners.add(adImpressionDataListener);
    }

    @Override
    public final boolean removeAdImpressionDataListener(AdListeners.AdImpressionDataListener adImpressionDataListener) {
        return this.adImpressionDataListeners.remove(adImpressionDataListener);
    }

    @Override
    public final void addAdCompleteDataListener(AdListeners.AdCompleteDataListener adCompleteDataListener) {
        this.adCompleteDataListeners.add(adCompleteDataListener);
    }

    @Override
    public final boolean removeAdCompleteDataListener(AdListeners.AdCompleteDataListener adCompleteDataListener) {
        return this.adCompleteDataListeners.remove(adCompleteDataListener);
    }

    @Override
    public final void addAdSkippedDataListener(AdListeners.AdSkippedDataListener adSkippedDataListener) {
        this.adSkippedDataListeners.add(adSkippedDataListener);
    }

    @Override
    public final boolean removeAdSkippedDataListener(AdListeners.AdSkippedDataListener adSkippedDataListener) {
        return this.adSkippedDataListeners.remove(adSkippedDataListener);
    }

    @Override
    public final void addAdRequestDataListener(AdListeners.AdRequestDataListener adRequestDataListener) {
        this.adRequestDataListeners.add(adRequestDataListener);
    }

    @Override
    public final boolean removeAdRequestDataListener(AdListeners.AdRequestDataListener adRequestDataListener) {
        return this.adRequestDataListeners.remove(adRequestDataListener);
    }

    @Override
    public final void addAdTimeDataListener(AdListeners.AdTimeDataListener adTimeDataListener) {
        this.adTimeDataListeners.add(adTimeDataListener);
    }

    @Override
    public final boolean removeAdTimeDataListener(AdListeners.AdTimeDataListener adTimeDataListener) {
        return this.adTimeDataListeners.remove(adTimeDataListener);
    }

    @Override
    public final void addAdPauseDataListener(AdListeners.AdPauseDataListener adPauseDataListener) {
        this.adPauseDataListeners.add(adPauseDataListener);
    }

    @Override
    public final boolean removeAdPauseDataListener(AdListeners.AdPauseDataListener adPauseDataListener) {
        return this.adPauseDataListeners.remove(adPauseDataListener);
    }

    @Override
    public final void addAdPlayDataListener(AdListeners.AdPlayDataListener adPlayDataListener) {
        this.adPlayDataListeners.add(adPlayDataListener);
    }

    @Override
    public final boolean removeAdPlayDataListener(AdListeners.AdPlayDataListener adPlayDataListener) {
        return this.adPlayDataListeners.remove(adPlayDataListener);
    }

    @Override
    public final void addControlsListener(PlayerListeners.ControlsListener controlsListener) {
        this.controlsListeners.add(controlsListener);
    }

    @Override
    public final boolean removeControlsListener(PlayerListeners.ControlsListener controlsListener) {
        return this.controlsListeners.remove(controlsListener);
    }

    /**
     * These listeners are called from onControlBarVisibilityChanged, the only event whose value
     * arrives without JSON.
     */
    @Override
    public final void addControlBarVisibilityListener(PlayerListeners.ControlBarVisibilityListener controlBarVisibilityListener) {
        this.controlBarVisibilityListeners.add(controlBarVisibilityListener);
    }

    @Override
    public final boolean removeControlBarVisibilityListener(PlayerListeners.ControlBarVisibilityListener controlBarVisibilityListener) {
        return this.controlBarVisibilityListeners.remove(controlBarVisibilityListener);
    }

    @Override
    public final void addBufferChangeListener(PlayerListeners.BufferChangeListener bufferChangeListener) {
        this.bufferChangeListeners.add(bufferChangeListener);
    }

    @Override
    public final boolean removeBufferChangeListener(PlayerListeners.BufferChangeListener bufferChangeListener) {
        return this.bufferChangeListeners.remove(bufferChangeListener);
    }

    @Override
    public final void addAdCompanionsListener(AdListeners.AdCompanionsListener adCompanionsListener) {
        this.adCompanionsListeners.add(adCompanionsListener);
    }

    /**
     * Returns false for a listener that was never added or was already removed, and then the set
     * is left unchanged.
     */
    @Override
    public final boolean removeAdCompanionsListener(AdListeners.AdCompanionsListener adCompanionsListener) {
        return this.adCompanionsListeners.remove(adCompanionsListener);
    }
}
