/*
 * Declares the player's event-registration surface. Each listener type gets an add method and a
 * remove method, and reportError pushes an error together with its exception. Every remove method
 * returns a boolean, while every add method returns nothing. Ad callbacks use types nested in
 * AdListeners and player callbacks use types nested in PlayerListeners. Several events come in
 * both a plain and a Data or Legacy variant, and each variant has its own add and remove pair.
 */
package unnamed;

public interface PlayerEventHandler {
  /**
   * The ad events click, complete, impression, pause, play, request, skipped and time each have a
   * plain listener type and a Data listener type. Each type has its own add and remove pair, so a
   * listener must be removed through the same variant it was added with.
   */
  boolean removeAdClickDataListener(AdListeners.AdClickDataListener listener);
  
  void addAdClickDataListener(AdListeners.AdClickDataListener listener);
  
  boolean removeAdClickListener(AdListeners.AdClickListener listener);
  
  void addAdClickListener(AdListeners.AdClickListener listener);
  
  /**
   * The ad companions events have a single listener type.
   */
  boolean removeAdCompanionsListener(AdListeners.AdCompanionsListener listener);
  
  void addAdCompanionsListener(AdListeners.AdCompanionsListener listener);
  
  boolean removeAdCompleteDataListener(AdListeners.AdCompleteDataListener listener);
  
  void addAdCompleteDataListener(AdListeners.AdCompleteDataListener listener);
  
  boolean removeAdCompleteListener(AdListeners.AdCompleteListener listener);
  
  void addAdCompleteListener(AdListeners.AdCompleteListener listener);
  
  /**
   * The ad error, schedule and started events also have a single listener type each.
   */
  boolean removeAdErrorListener(AdListeners.AdErrorListener listener);
  
  void addAdErrorListener(AdListeners.AdErrorListener listener);
  
  boolean removeAdImpressionDataListener(AdListeners.AdImpressionDataListener listener);
  
  void addAdImpressionDataListener(AdListeners.AdImpressionDataListener listener);
  
  boolean removeAdImpressionListener(AdListeners.AdImpressionListener listener);
  
  void addAdImpressionListener(AdListeners.AdImpressionListener listener);
  
  boolean removeAdPauseDataListener(AdListeners.AdPauseDataListener listener);
  
  void addAdPauseDataListener(AdListeners.AdPauseDataListener listener);
  
  boolean removeAdPauseListener(AdListeners.AdPauseListener listener);
  
  void addAdPauseListener(AdListeners.AdPauseListener listener);
  
  boolean removeAdPlayDataListener(AdListeners.AdPlayDataListener listener);
  
  void addAdPlayDataListener(AdListeners.AdPlayDataListener listener);
  
  boolean removeAdPlayListener(AdListeners.AdPlayListener listener);
  
  void addAdPlayListener(AdListeners.AdPlayListener listener);
  
  boolean removeAdRequestDataListener(AdListeners.AdRequestDataListener listener);
  
  void addAdRequestDataListener(AdListeners.AdRequestDataListener listener);
  
  boolean removeAdRequestListener(AdListeners.AdRequestListener listener);
  
  void addAdRequestListener(AdListeners.AdRequestListener listener);
  
  boolean removeAdScheduleListener(AdListeners.AdScheduleListener listener);
  
  void addAdScheduleListener(AdListeners.AdScheduleListener listener);
  
  boolean removeAdSkippedDataListener(AdListeners.AdSkippedDataListener listener);
  
  void addAdSkippedDataListener(AdListeners.AdSkippedDataListener listener);
  
  boolean removeAdSkippedListener(AdListeners.AdSkippedListener listener);
  
  void addAdSkippedListener(AdListeners.AdSkippedListener listener);
  
  boolean removeAdStartedListener(AdListeners.AdStartedListener listener);
  
  void addAdStartedListener(AdListeners.AdStartedListener listener);
  
  boolean removeAdTimeDataListener(AdListeners.AdTimeDataListener listener);
  
  void addAdTimeDataListener(AdListeners.AdTimeDataListener listener);
  
  boolean removeAdTimeListener(AdListeners.AdTimeListener listener);
  
  void addAdTimeListener(AdListeners.AdTimeListener listener);
  
  /**
   * The BeforeComplete and BeforePlay listener types are nested in AdListeners, not
   * PlayerListeners.
   */
  boolean removeBeforeCompleteListener(AdListeners.BeforeCompleteListener listener);
  
  void addBeforeCompleteListener(AdListeners.BeforeCompleteListener listener);
  
  boolean removeBeforePlayListener(AdListeners.BeforePlayListener listener);
  
  void addBeforePlayListener(AdListeners.BeforePlayListener listener);
  
  /**
   * Setup-error registration is deprecated and takes a PlayerListeners.AnalyticsListener rather
   * than a type named after setup errors.
   */
  @Deprecated
  boolean removeSetupErrorListener(PlayerListeners.AnalyticsListener listener);
  
  @Deprecated
  void addSetupErrorListener(PlayerListeners.AnalyticsListener listener);
  
  /**
   * Fullscreen registration takes a PlayerListeners.ActionBarController.
   */
  boolean removeFullscreenListener(PlayerListeners.ActionBarController listener);
  
  void addFullscreenListener(PlayerListeners.ActionBarController listener);
  
  /**
   * Audio tracks have three registrations: AudioTrackChanged, AudioTracks, and the
   * LegacyAudioTrack pair further down.
   */
  boolean removeAudioTrackChangedListener(PlayerListeners.AudioTrackChangedListener listener);
  
  void addAudioTrackChangedListener(PlayerListeners.AudioTrackChangedListener listener);
  
  boolean removeAudioTracksListener(PlayerListeners.AudioTracksListener listener);
  
  void addAudioTracksListener(PlayerListeners.AudioTracksListener listener);
  
  /**
   * BufferChangeListener is separate from the deprecated BufferListener pair that follows it.
   */
  boolean removeBufferChangeListener(PlayerListeners.BufferChangeListener listener);
  
  void addBufferChangeListener(PlayerListeners.BufferChangeListener listener);
  
  @Deprecated
  boolean removeBufferListener(PlayerListeners.BufferListener listener);
  
  @Deprecated
  void addBufferListener(PlayerListeners.BufferListener listener);
  
  /**
   * Captions have a changed pair and a list pair here, plus a LegacyCaptionsChanged pair below.
   */
  boolean removeCaptionsChangedListener(PlayerListeners.CaptionsChangedListener listener);
  
  void addCaptionsChangedListener(PlayerListeners.CaptionsChangedListener listener);
  
  boolean removeCaptionsListListener(PlayerListeners.CaptionsListListener listener);
  
  void addCaptionsListListener(PlayerListeners.CaptionsListListener listener);
  
  boolean removeCompleteListener(PlayerListeners.CompleteListener listener);
  
  void addCompleteListener(PlayerListeners.CompleteListener listener);
  
  boolean removeControlBarVisibilityListener(PlayerListeners.ControlBarVisibilityListener listener);
  
  void addControlBarVisibilityListener(PlayerListeners.ControlBarVisibilityListener listener);
  
  boolean removeControlsListener(PlayerListeners.ControlsListener listener);
  
  void addControlsListener(PlayerListeners.ControlsListener listener);
  
  boolean removeDisplayClickListener(PlayerListeners.DisplayClickListener listener);
  
  void addDisplayClickListener(PlayerListeners.DisplayClickListener listener);
  
  /**
   * Exception registration is deprecated. Errors have their own ErrorListener pair near the end.
   */
  @Deprecated
  boolean removeExceptionListener(PlayerListeners.ExceptionListener listener);
  
  @Deprecated
  void addExceptionListener(PlayerListeners.ExceptionListener listener);
  
  boolean removeFirstFrameListener(PlayerListeners.FirstFrameListener listener);
  
  void addFirstFrameListener(PlayerListeners.FirstFrameListener listener);
  
  boolean removeIdleListener(PlayerListeners.IdleListener listener);
  
  void addIdleListener(PlayerListeners.IdleListener listener);
  
  /**
   * The legacy pairs sit alongside the current audio-track, captions-changed, level-changed and
   * levels pairs. Each legacy pair takes its own listener type, distinct from the current one.
   */
  boolean removeLegacyAudioTrackListener(PlayerListeners.LegacyAudioTrackListener listener);
  
  void addLegacyAudioTrackListener(PlayerListeners.LegacyAudioTrackListener listener);
  
  boolean removeLegacyCaptionsChangedListener(PlayerListeners.LegacyCaptionsChangedListener listener);
  
  void addLegacyCaptionsChangedListener(PlayerListeners.LegacyCaptionsChangedListener listener);
  
  boolean removeLegacyLevelChangedListener(PlayerListeners.LegacyLevelChangedListener listener);
  
  void addLegacyLevelChangedListener(PlayerListeners.LegacyLevelChangedListener listener);
  
  boolean removeLegacyLevelsListener(PlayerListeners.LegacyLevelsListener listener);
  
  void addLegacyLevelsListener(PlayerListeners.LegacyLevelsListener listener);
  
  boolean removeLevelChangedListener(PlayerListeners.LevelChangedListener listener);
  
  void addLevelChangedListener(PlayerListeners.LevelChangedListener listener);
  
  boolean removeLevelsListener(PlayerListeners.LevelsListener listener);
  
  void addLevelsListener(PlayerListeners.LevelsListener listener);
  
  boolean removeMetaListener(PlayerListeners.MetaListener listener);
  
  void addMetaListener(PlayerListeners.MetaListener listener);
  
  boolean removeMuteListener(PlayerListeners.MuteListener listener);
  
  void addMuteListener(PlayerListeners.MuteListener listener);
  
  boolean removePauseListener(PlayerListeners.PauseListener listener);
  
  void addPauseListener(PlayerListeners.PauseListener listener);
  
  boolean removePlayListener(PlayerListeners.PlayListener listener);
  
  void addPlayListener(PlayerListeners.PlayListener listener);
  
  /**
   * Playlist-item registration takes a PlayerListeners.PlayerEventListener. The playlist-complete
   * and playlist pairs that follow are deprecated.
   */
  boolean removePlaylistItemListener(PlayerListeners.PlayerEventListener listener);
  
  void addPlaylistItemListener(PlayerListeners.PlayerEventListener listener);
  
  @Deprecated
  boolean removePlaylistCompleteListener(PlayerListeners.PlaylistCompleteListener listener);
  
  @Deprecated
  void addPlaylistCompleteListener(PlayerListeners.PlaylistCompleteListener listener);
  
  @Deprecated
  boolean removePlaylistListener(PlayerListeners.PlaylistListener listener);
  
  @Deprecated
  void addPlaylistListener(PlayerListeners.PlaylistListener listener);
  
  /**
   * The related open, close and play events each have one listener type.
   */
  boolean removeRelatedCloseListener(PlayerListeners.RelatedCloseListener listener);
  
  void addRelatedCloseListener(PlayerListeners.RelatedCloseListener listener);
  
  boolean removeRelatedOpenListener(PlayerListeners.RelatedOpenListener listener);
  
  void addRelatedOpenListener(PlayerListeners.RelatedOpenListener listener);
  
  boolean removeRelatedPlayListener(PlayerListeners.RelatedPlayListener listener);
  
  void addRelatedPlayListener(PlayerListeners.RelatedPlayListener listener);
  
  /**
   * Seek and Seeked are separate listener types, each registered through its own pair.
   */
  boolean removeSeekListener(PlayerListeners.SeekListener listener);
  
  void addSeekListener(PlayerListeners.SeekListener listener);
  
  boolean removeSeekedListener(PlayerListeners.SeekedListener listener);
  
  void addSeekedListener(PlayerListeners.SeekedListener listener);
  
  boolean removeTimeListener(PlayerListeners.TimeListener listener);
  
  void addTimeListener(PlayerListeners.TimeListener listener);
  
  boolean removeVisualQualityListener(PlayerListeners.VisualQualityListener listener);
  
  void addVisualQualityListener(PlayerListeners.VisualQualityListener listener);
  
  boolean removeErrorListener(PlayerListeners.ErrorListener listener);
  
  void addErrorListener(PlayerListeners.ErrorListener listener);
  
  /**
   * Unlike every other method here, reportError registers nothing. It takes a message and the
   * exception behind it.
   */
  void reportError(String message, Exception exception);
}
