/*
 * Hosts a JWPlayerView in a support-library Fragment, mirroring PlayerFragment step for step. The
 * player is returned as the fragment's view and is called from the pause, resume and destroy
 * callbacks. onCreate takes its configuration from the arguments' JSON string first, then from XML
 * attributes read by onInflate, then from a default. An inflated config still set after onCreate
 * is applied in onActivityCreated. A cast route button joins the options menu when a feature flag
 * and an initialized CastManager allow it. Rotation to landscape can toggle fullscreen, and the
 * host's action bar can be hidden or shown.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

public class PlayerSupportFragment
		extends Fragment
		implements PlayerEvents.ActionBarController {

  private JWPlayerView player;
  /**
   * Set only by onInflate. onCreate clears it when the player is built directly from it.
   */
  private PlayerConfig config;
  /**
   * Stays null unless both cast checks in onCreate pass; the menu code tests for that.
   */
  private CastManager castManager;
  /**
   * Read by onConfigurationChanged and defaults to true, so rotation drives fullscreen until
   * setAutoFullscreen(false) is called.
   */
  private boolean autoFullscreen = true;

  /**
   * Instantiate a new PlayerSupportFragment with a default configuration.
   *
   * @return A new PlayerSupportFragment instance
   */
  public static PlayerSupportFragment newInstance() {
    return new PlayerSupportFragment();
  }

  /**
   * Instantiates a new PlayerSupportFragment with a given configuration.
   *
   * @param config Player configuration
   * @return A new PlayerSupportFragment instance.
   */
  public static PlayerSupportFragment newInstanceWithConfig(PlayerConfig config) {
    PlayerSupportFragment playerFragment = PlayerSupportFragment.newInstance();

    Bundle args = new Bundle();
    // onCreate reads this string back through PlayerConfig.fromJson, so the config lives in the
    // arguments Bundle as text and is kept when the fragment is recreated.
    args.putString("PLAYER_CONFIG", config.toString());

    playerFragment.setArguments(args);
    return playerFragment;
  }

  @Override public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
    super.onInflate(activity, attrs, savedInstanceState);
    // Builds a config from the attributes on the fragment's XML tag, then recycles the TypedArray.
    TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
    this.config = new PlayerConfig.Builder(a).build();
    a.recycle();
  }

  @Override public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
    super.onInflate(context, attrs, savedInstanceState);
    // The same attribute read, for the Context-based inflate callback.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
    this.config = new PlayerConfig.Builder(a).build();
    a.recycle();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FragmentActivity activity = getActivity();

    // Arguments take precedence over an inflated config. This branch leaves config set, so
    // onActivityCreated later applies it to the player built here.
    if (getArguments() != null) {
      String playerConfigJson = getArguments().getString("PLAYER_CONFIG");
      this.player = new JWPlayerView(activity, PlayerConfig.fromJson(playerConfigJson));
    } else if (this.config != null) {
      this.player = new JWPlayerView(activity, this.config);
      // cleared so that onActivityCreated does not set up the player a second time.
      this.config = null;
    } else {
      // Without arguments or attributes, the player is built with a default config.
      this.player = new JWPlayerView(activity, new PlayerConfig.Builder().build());
    }
    player.a(this);

    // The cast manager is taken only when the flag check passes and CastManager is already
    // initialized; otherwise no route button is added later.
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
    // Turns on onCreateOptionsMenu. The view is the player created in onCreate, which must have
    // run first.
    setHasOptionsMenu(true);
    return this.player;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    if (FeatureFlags.isEnabled(1, false) && castManager != null) {
      // The media route item is added, gets its action provider, and is then handed to castManager
      // under the same id.
      MenuItem mediaRouteMenuItem = menu.add(0, R.id.media_route_menu_item, 0, R.string.ccl_media_route_menu_title);
      MenuItemCompat.setShowAsAction(mediaRouteMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
      MenuItemCompat.setActionProvider(mediaRouteMenuItem, new MediaRouteActionProvider(getActivity()));
      castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    if (autoFullscreen) {
      // Only delivered when the host activity handles orientation changes itself. Landscape turns
      // fullscreen on, and any other orientation turns it off.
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
    // player is null only if onCreate never ran; these guards skip the call in that case.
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
    // The platform action bar is tried first, then the AppCompat support bar. With neither, the
    // call has no effect.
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
