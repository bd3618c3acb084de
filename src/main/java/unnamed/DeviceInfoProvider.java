/*
 * Collects a snapshot of app and device facts into a DeviceInfo: app label, package name, version
 * name, Android ID, model, the captioning and touch exploration settings, and a comma-joined list
 * of media codec names. getDeviceInfo does the lookups. getCodecNames picks a codec listing API by
 * SDK level, and joinCodecNames builds the string from the result.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.CaptioningManager;

/** Provides {@link DeviceInfo} instances for a given {@link Context}. */
public final class DeviceInfoProvider {

  public static DeviceInfo getDeviceInfo(Context context) {
    final PackageManager packageManager = context.getPackageManager();

    // If the package lookup fails, the stack trace is printed, applicationInfo stays null and the
    // label falls back to "Unknown".
    ApplicationInfo applicationInfo = null;

    try {
      applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
    } catch (final PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    String appName = applicationInfo != null
            ? packageManager.getApplicationLabel(applicationInfo).toString() : "Unknown";

    String packageName = context.getPackageName();
    String versionName = DeviceUtils.getVersionName(context);
    String androidId = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    String model = Build.MODEL;

    boolean closedCaptioningEnabled = false;
    // CaptioningManager exists from API 19; on older devices captioning is reported as off.
    if (Build.VERSION.SDK_INT >= 19) {
      CaptioningManager captioningManager =
          (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        closedCaptioningEnabled = captioningManager.isEnabled();
    }

    AccessibilityManager accessibilityManager =
        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

    boolean touchExploreEnabled = accessibilityManager.isTouchExplorationEnabled();

    String codecNames = getCodecNames();
    return new DeviceInfo(appName, packageName, versionName, androidId, model,
        closedCaptioningEnabled, touchExploreEnabled,
            codecNames);
  }

  private static String getCodecNames() {
    // From API 21 one MediaCodecList instance lists all codecs; older devices use the static count
    // and index calls below.
    if (Build.VERSION.SDK_INT >= 21) {
      MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
      MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
      return joinCodecNames(mediaCodecInfos);
    }
    // noinspection deprecation
    int numCodecs = MediaCodecList.getCodecCount();
    MediaCodecInfo[] mediaCodecInfos = new MediaCodecInfo[numCodecs];
    for (int i = 0; i < numCodecs; i++) {
      // noinspection deprecation
      mediaCodecInfos[i] = MediaCodecList.getCodecInfoAt(i);
    }
    return joinCodecNames(mediaCodecInfos);
  }

  /**
   * Joins names with commas and no trailing comma: names "a", "b", "c" give "a,b,c", one name
   * gives just that name, and an empty array gives "".
   */
  private static String joinCodecNames(MediaCodecInfo[] mediaCodecInfos) {
    String codecNames = "";
    for (int i = 0; i < mediaCodecInfos.length; i++) {
      MediaCodecInfo mediaCodecInfo = mediaCodecInfos[i];
      if (i != mediaCodecInfos.length - 1)
        codecNames += mediaCodecInfo.getName() + ",";
      else
        codecNames += mediaCodecInfo.getName();
    }
    return codecNames;
  }

}
