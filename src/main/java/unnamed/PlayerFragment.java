/*
 * Hosts a JWPlayerView in a framework Fragment, returning it as the fragment's view and calling
 * into it from the pause, resume and destroy callbacks. onCreate picks the player's configuration
 * in this order: the JSON string from the arguments, then a config read from XML attributes by
 * onInflate, then a default. An inflated config still set after onCreate is applied in
 * onActivityCreated. A cast route button is added to the options menu when a feature flag and an
 * initialized CastManager allow it. Landscape rotation can toggle fullscreen, and the host's
 * action bar is hidden or shown on request.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.cast.CastManager;

public class PlayerFragment
		extends Fragment
		implements PlayerEvents.ActionBarController {

  private JWPlayerView player;
  /**
   * Set only by onInflate. onCreate clears it when it builds the player from it.
   */
  private PlayerConfig config;
  /**
   * Stays null unless the feature flag and CastManager checks in onCreate pass.
   */
  private CastManager castManager;
  /**
   * Read by onConfigurationChanged. It stays true unless setAutoFullscreen(false) is called.
   */
  private boolean autoFullscreen = true;

  /**
   * Instantiate a new PlayerFragment with a default configuration.
   *
   * @return A new PlayerFragment instance
   */
  public static PlayerFragment newInstance() {
    return new PlayerFragment();
  }

  /**
   * Instantiates a new PlayerFragment with a given configuration.
   *
   * @param config Player configuration
   * @return A new PlayerFragment instance.
   */
  public static PlayerFragment newInstanceWithConfig(PlayerConfig config) {
    PlayerFragment playerFragment = PlayerFragment.newInstance();

    Bundle args = new Bundle();
    // onCreate parses this string back with PlayerConfig.fromJson, so the config travels through
    // the arguments Bundle as text and is kept when the fragment is recreated.
    args.putString("PLAYER_CONFIG", config.toString());

    playerFragment.setArguments(args);
    return playerFragment;
  }

  @Override public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
    super.onInflate(activity, attrs, savedInstanceState);
    // Reads the player attributes on the fragment's XML tag. The TypedArray is recycled once the
    // builder is done with it.
    TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
    this.config = new PlayerConfig.Builder(a).build();
    a.recycle();
  }

  @Override public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
    super.onInflate(context, attrs, savedInstanceState);
    // Same attribute read, for the Context-based inflate callback.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
    this.config = new PlayerConfig.Builder(a).build();
    a.recycle();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Activity activity = getActivity();

    // Arguments win over an inflated config. This branch does not clear config, so
    // onActivityCreated applies it to the new player afterwards.
    if (getArguments() != null) {
      String playerConfigJson = getArguments().getString("PLAYER_CONFIG");
      this.player = new JWPlayerView(activity, PlayerConfig.fromJson(playerConfigJson));
    } else if (this.config != null) {
      this.player = new JWPlayerView(activity, this.config);
      // cleared so that onActivityCreated does not set up the player a second time.
      this.config = null;
    } else {
      // With neither arguments nor attributes, the player gets a default-built config.
      this.player = new JWPlayerView(activity, new PlayerConfig.Builder().build());
    }
    player.a(this);

    // castManager is fetched only when the flag check passes and CastManager is already
    // initialized; otherwise it stays null and the menu shows no route button.
    if (FeatureFlags.isEnabled(1, false)) {
      if (CastManager.isInitialized()) {
        this.castManager = CastManager.getInstance();
      }
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (this.config != null) {
      this.player.setup(config);
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Enables onCreateOptionsMenu. The returned view is the player built in onCreate, so onCreate
    // must have run first.
    setHasOptionsMenu(true);
    return this.player;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    if (FeatureFlags.isEnabled(1, false) && castManager != null) {
      // The item is added, given a media route action provider, and then registered with
      // castManager under the same id.
      MenuItem mediaRouteMenuItem = menu.add(0, R.id.media_route_menu_item, 0, R.string.ccl_media_route_menu_title);
      MenuItemCompat.setShowAsAction(mediaRouteMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
      MenuItemCompat.setActionProvider(mediaRouteMenuItem, new MediaRouteActionProvider(getActivity()));
      castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    if (autoFullscreen) {
      // This callback only arrives when the host activity handles orientation changes itself.
      // Landscape enters fullscreen, and any other orientation leaves it.
      boolean fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
      player.setFullscreen(fullscreen, true);
    }
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Indicates if the player should automatically enter fullscreen when the device is
   * rotated.
   *
   * @param auto If true, the player will enter or exit fullscreen with device orientation
   */
  public void setAutoFullscreen(boolean auto) {
    this.autoFullscreen = auto;
  }

  @Override public void onPause() {
    // player is null only if onCreate never ran, and these guards skip the call in that case.
    if (player != null) {
      player.i();
    }
    super.onPause();
  }

  @Override public void onResume() {
    if (player != null) {
      player.j();
    }
    super.onResume();
  }

  @Override public void onDestroy() {
    if (player != null) {
      player.k();
    }
    super.onDestroy();
  }

  public JWPlayerView getPlayer() {
    return player;
  }

  @Override public void setActionBarHidden(boolean hidden) {
    Activity activity = getActivity();
    // Tries the platform action bar first and falls back to the AppCompat support bar. If neither
    // exists, nothing changes.
    ActionBar actionBar = activity.getActionBar();
    if (actionBar != null) {
      if (hidden) {
        actionBar.hide();
      } else {
        actionBar.show();
      }
    }
    else {
      if (activity instanceof AppCompatActivity
              && ((AppCompatActivity) activity).getSupportActionBar() != null) {
        if (hidden) {
          ((AppCompatActivity) activity).getSupportActionBar().hide();
        } else {
          ((AppCompatActivity) activity).getSupportActionBar().show();
        }
      }
    }
  }
}
