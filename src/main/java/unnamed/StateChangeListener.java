/*
 * On each state change, fetches the media-item player for the current provider and attaches it
 * only if it is a Player.LocalMediaPlayer.
 */
package unnamed;

public final class StateChangeListener implements PlayerListeners.DisplayClickListener {
  Player player;

  @Override
  public final void onStateChanged() {
    MediaItemPlayer mediaItemPlayer = player.getMediaItemPlayer(player.playbackState.provider);
    if (mediaItemPlayer instanceof Player.LocalMediaPlayer) {
      player.attachMediaPlayer((Player.LocalMediaPlayer) mediaItemPlayer);
    }
  }
}
