/*
 * Named static methods over Glide's static entry points: photo cache folders, the singleton, its
 * setup and teardown, and request managers scoped to a context, activity, fragment or view. Each
 * method passes its arguments to one Glide call, adding only the cast on the with results. Setup
 * order and lifecycle rules therefore stay Glide's own.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import java.io.File;

public final class GlideFacade {
  private GlideFacade() {
    // Utility class.
  }

  /**
   * @see Glide#getPhotoCacheDir(Context)
   */
  @Nullable
  public static File getDiskCacheDir(@NonNull Context context) {
    // Uses Glide's default folder name inside the app cache and gives null when no cache folder is
    // available.
    return Glide.getPhotoCacheDir(context);
  }

  /**
   * @see Glide#getPhotoCacheDir(Context, String)
   */
  @Nullable
  public static File getDiskCacheDirNamed(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * @see Glide#get(Context)
   */
  @NonNull
  public static Glide getGlide(@NonNull Context context) {
    return Glide.get(context);
  }

  /**
   * @see Glide#init(Glide)
   */
  @Deprecated
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void setGlideInstance(Glide glide) {
    Glide.init(glide);
  }

  /**
   * @see Glide#init(Context, GlideBuilder)
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Builds the singleton from the given builder; the lint check is suppressed so this
    // test-marked method can be called from app code too.
    Glide.init(context, builder);
  }

  /**
   * @see Glide#tearDown()
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void tearDownGlide() {
    // Clears the current singleton, so the next getGlide or initGlide builds a new one.
    Glide.tearDown();
  }

  /**
   * @see Glide#with(Context)
   */
  @NonNull
  public static RequestManager getRequestManager(@NonNull Context context) {
    // The cast compiles for any request manager but throws ClassCastException unless Glide hands
    // back a RequestManager instance. The same holds for every with method below.
    return (RequestManager) Glide.with(context);
  }

  /**
   * @see Glide#with(Activity)
   */
  @NonNull
  public static RequestManager withActivity(@NonNull Activity activity) {
    // Requests made through this manager follow the activity's lifecycle, pausing and clearing
    // with it; the fragment and view variants below tie to their own scopes the same way.
    return (RequestManager) Glide.with(activity);
  }

  /**
   * @see Glide#with(FragmentActivity)
   */
  @NonNull
  public static RequestManager withFragmentActivity(@NonNull FragmentActivity activity) {
    return (RequestManager) Glide.with(activity);
  }

  /**
   * @see Glide#with(Fragment)
   */
  @NonNull
  public static RequestManager withFragment(@NonNull Fragment fragment) {
    return (RequestManager) Glide.with(fragment);
  }

  /**
   * @see Glide#with(android.app.Fragment)
   */
  @Deprecated
  @NonNull
  public static RequestManager withFrameworkFragment(@NonNull android.app.Fragment fragment) {
    return (RequestManager) Glide.with(fragment);
  }

  /**
   * @see Glide#with(View)
   */
  @NonNull
  public static RequestManager withView(@NonNull View view) { return (RequestManager) Glide.with(view); }
}
