/*
 * Wipes the caption style fields of a PlayerConfig and turns the alpha byte of a packed ARGB color
 * into a whole percentage.
 */
package unnamed;

import android.view.accessibility.CaptioningManager;

public final class CaptionSettingsHelper {
  public CaptioningManager captioningManager;
  public CaptionSettingsHelper(CaptioningManager captioningManager) {
    this.captioningManager = captioningManager;
  }

  public static void clearConfig(PlayerConfig config) {
    config.setEdgeStyle((String) null);
    config.setBackgroundColor((String) null);
    config.setBackgroundOpacity((Integer) null);
    config.setWindowColor((String) null);
    config.setWindowOpacity((Integer) null);
    config.setColor((String) null);
    config.setFontSize((Integer) null);
    config.setFontOpacity((Integer) null);
  }

  /**
   * The unsigned shift keeps alpha in 0 to 255 even for negative ints, and integer division
   * truncates, so 0x80FFFFFF gives 128 * 100 / 255 = 50.
   */
  public static int alphaToPercent(int color) {
    int alpha = (color >>> 24);
    int max = 0xFF;
    return alpha * 100 / max;
  }
}
