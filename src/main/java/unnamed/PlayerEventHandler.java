package unnamed;

/**
 * One overload pair per listener type. The overload is chosen by the argument's static type, so a
 * listener implementing several of these interfaces must be cast to pick one.
 */
public interface PlayerEventHandler {
  /**
   * Each canHandleEvent has a handleEvent partner taking the same listener type. Callers check the
   * first before calling the second.
   */
  boolean canHandleEvent(AdListeners.AdClickDataListener listener);
  
  void handleEvent(AdListeners.AdClickDataListener listener);
  
  boolean canHandleEvent(AdListeners.AdClickListener listener);
  
  void handleEvent(AdListeners.AdClickListener listener);
  
  boolean canHandleEvent(AdListeners.AdCompanionsListener listener);
  
  void handleEvent(AdListeners.AdCompanionsListener listener);
  
  boolean canHandleEvent(AdListeners.AdCompleteDataListener listener);
  
  void handleEvent(AdListeners.AdCompleteDataListener listener);
  
  boolean canHandleEvent(AdListeners.AdCompleteListener listener);
  
  void handleEvent(AdListeners.AdCompleteListener listener);
  
  boolean canHandleEvent(AdListeners.AdErrorListener listener);
  
  void handleEvent(AdListeners.AdErrorListener listener);
  
  boolean canHandleEvent(AdListeners.AdImpressionDataListener listener);
  
  void handleEvent(AdListeners.AdImpressionDataListener listener);
  
  boolean canHandleEvent(AdListeners.AdImpressionListener listener);
  
  void handleEvent(AdListeners.AdImpressionListener listener);
  
  boolean canHandleEvent(AdListeners.AdPauseDataListener listener);
  
  void handleEvent(AdListeners.AdPauseDataListener listener);
  
  boolean canHandleEvent(AdListeners.AdPauseListener listener);
  
  void handleEvent(AdListeners.AdPauseListener listener);
  
  boolean canHandleEvent(AdListeners.AdPlayDataListener listener);
  
  void handleEvent(AdListeners.AdPlayDataListener listener);
  
  boolean canHandleEvent(AdListeners.AdPlayListener listener);
  
  void handleEvent(AdListeners.AdPlayListener listener);
  
  boolean canHandleEvent(AdListeners.AdRequestDataListener listener);
  
  void handleEvent(AdListeners.AdRequestDataListener listener);
  
  boolean canHandleEvent(AdListeners.AdRequestListener listener);
  
  void handleEvent(AdListeners.AdRequestListener listener);
  
  boolean canHandleEvent(AdListeners.AdScheduleListener listener);
  
  void handleEvent(AdListeners.AdScheduleListener listener);
  
  boolean canHandleEvent(AdListeners.AdSkippedDataListener listener);
  
  void handleEvent(AdListeners.AdSkippedDataListener listener);
  
  boolean canHandleEvent(AdListeners.AdSkippedListener listener);
  
  void handleEvent(AdListeners.AdSkippedListener listener);
  
  boolean canHandleEvent(AdListeners.AdStartedListener listener);
  
  void handleEvent(AdListeners.AdStartedListener listener);
  
  boolean canHandleEvent(AdListeners.AdTimeDataListener listener);
  
  void handleEvent(AdListeners.AdTimeDataListener listener);
  
  boolean canHandleEvent(AdListeners.AdTimeListener listener);
  
  void handleEvent(AdListeners.AdTimeListener listener);
  
  boolean canHandleEvent(AdListeners.BeforeCompleteListener listener);
  
  void handleEvent(AdListeners.BeforeCompleteListener listener);
  
  boolean canHandleEvent(AdListeners.BeforePlayListener listener);
  
  void handleEvent(AdListeners.BeforePlayListener listener);
  
  /**
   * Deprecated members still have to be implemented. Callers using them get compiler deprecation
   * warnings.
   */
  @Deprecated
  boolean canHandleEvent(PlayerListeners.AnalyticsListener listener);
  
  @Deprecated
  void handleEvent(PlayerListeners.AnalyticsListener listener);
  
  boolean canHandleEvent(PlayerListeners.ActionBarController listener);
  
  void handleEvent(PlayerListeners.ActionBarController listener);
  
  boolean canHandleEvent(PlayerListeners.AudioTrackChangedListener listener);
  
  void handleEvent(PlayerListeners.AudioTrackChangedListener listener);
  
  boolean canHandleEvent(PlayerListeners.AudioTracksListener listener);
  
  void handleEvent(PlayerListeners.AudioTracksListener listener);
  
  boolean canHandleEvent(PlayerListeners.BufferChangeListener listener);
  
  void handleEvent(PlayerListeners.BufferChangeListener listener);
  
  @Deprecated
  boolean canHandleEvent(PlayerListeners.BufferListener listener);
  
  @Deprecated
  void handleEvent(PlayerListeners.BufferListener listener);
  
  boolean canHandleEvent(PlayerListeners.CaptionsChangedListener listener);
  
  void handleEvent(PlayerListeners.CaptionsChangedListener listener);
  
  boolean canHandleEvent(PlayerListeners.CaptionsListListener listener);
  
  void handleEvent(PlayerListeners.CaptionsListListener listener);
  
  boolean canHandleEvent(PlayerListeners.CompleteListener listener);
  
  void handleEvent(PlayerListeners.CompleteListener listener);
  
  boolean canHandleEvent(PlayerListeners.ControlBarVisibilityListener listener);
  
  void handleEvent(PlayerListeners.ControlBarVisibilityListener listener);
  
  boolean canHandleEvent(PlayerListeners.ControlsListener listener);
  
  void handleEvent(PlayerListeners.ControlsListener listener);
  
  boolean canHandleEvent(PlayerListeners.DisplayClickListener listener);
  
  void handleEvent(PlayerListeners.DisplayClickListener listener);
  
  @Deprecated
  boolean canHandleEvent(PlayerListeners.ExceptionListener listener);
  
  @Deprecated
  void handleEvent(PlayerListeners.ExceptionListener listener);
  
  boolean canHandleEvent(PlayerListeners.FirstFrameListener listener);
  
  void handleEvent(PlayerListeners.FirstFrameListener listener);
  
  boolean canHandleEvent(PlayerListeners.IdleListener listener);
  
  void handleEvent(PlayerListeners.IdleListener listener);
  
  /**
   * The Legacy listeners stand beside their newer counterparts and keep their own separate
   * overloads.
   */
  boolean canHandleEvent(PlayerListeners.LegacyAudioTrackListener listener);
  
  void handleEvent(PlayerListeners.LegacyAudioTrackListener listener);
  
  boolean canHandleEvent(PlayerListeners.LegacyCaptionsChangedListener listener);
  
  void handleEvent(PlayerListeners.LegacyCaptionsChangedListener listener);
  
  boolean canHandleEvent(PlayerListeners.LegacyLevelChangedListener listener);
  
  void handleEvent(PlayerListeners.LegacyLevelChangedListener listener);
  
  boolean canHandleEvent(PlayerListeners.LegacyLevelsListener listener);
  
  void handleEvent(PlayerListeners.LegacyLevelsListener listener);
  
  boolean canHandleEvent(PlayerListeners.LevelChangedListener listener);
  
  void handleEvent(PlayerListeners.LevelChangedListener listener);
  
  boolean canHandleEvent(PlayerListeners.LevelsListener listener);
  
  void handleEvent(PlayerListeners.LevelsListener listener);
  
  boolean canHandleEvent(PlayerListeners.MetaListener listener);
  
  void handleEvent(PlayerListeners.MetaListener listener);
  
  boolean canHandleEvent(PlayerListeners.MuteListener listener);
  
  void handleEvent(PlayerListeners.MuteListener listener);
  
  boolean canHandleEvent(PlayerListeners.PauseListener listener);
  
  void handleEvent(PlayerListeners.PauseListener listener);
  
  boolean canHandleEvent(PlayerListeners.PlayListener listener);
  
  void handleEvent(PlayerListeners.PlayListener listener);
  
  /**
   * Overloads resolve at compile time, so a listener passed as PlayerEventListener picks this
   * pair, whatever narrower interfaces it also implements.
   */
  boolean canHandleEvent(PlayerListeners.PlayerEventListener listener);
  
  void handleEvent(PlayerListeners.PlayerEventListener listener);
  
  @Deprecated
  boolean canHandleEvent(PlayerListeners.PlaylistCompleteListener listener);
  
  @Deprecated
  void handleEvent(PlayerListeners.PlaylistCompleteListener listener);
  
  @Deprecated
  boolean canHandleEvent(PlayerListeners.PlaylistListener listener);
  
  @Deprecated
  void handleEvent(PlayerListeners.PlaylistListener listener);
  
  boolean canHandleEvent(PlayerListeners.RelatedCloseListener listener);
  
  void handleEvent(PlayerListeners.RelatedCloseListener listener);
  
  boolean canHandleEvent(PlayerListeners.RelatedOpenListener listener);
  
  void handleEvent(PlayerListeners.RelatedOpenListener listener);
  
  boolean canHandleEvent(PlayerListeners.RelatedPlayListener listener);
  
  void handleEvent(PlayerListeners.RelatedPlayListener listener);
  
  boolean canHandleEvent(PlayerListeners.SeekListener listener);
  
  void handleEvent(PlayerListeners.SeekListener listener);
  
  boolean canHandleEvent(PlayerListeners.SeekedListener listener);
  
  void handleEvent(PlayerListeners.SeekedListener listener);
  
  boolean canHandleEvent(PlayerListeners.TimeListener listener);
  
  void handleEvent(PlayerListeners.TimeListener listener);
  
  boolean canHandleEvent(PlayerListeners.VisualQualityListener listener);
  
  void handleEvent(PlayerListeners.VisualQualityListener listener);
  
  /**
   * The StateListener pair appears last but is resolved like the others, purely by the argument's
   * static type.
   */
  boolean canHandleEvent(PlayerListeners.StateListener listener);
  
  void handleEvent(PlayerListeners.StateListener listener);
  
  /**
   * Receives a message together with the exception behind it.
   */
  void reportError(String message, Exception exception);
}
