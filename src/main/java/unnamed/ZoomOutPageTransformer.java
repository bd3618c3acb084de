/*
 * Pager transformer in which the centred page and pages to its left stay unchanged. A page
 * entering from the right fades, shrinks toward three-quarter size, and is held in place against
 * the scroll.
 */
package unnamed;

import android.view.View;

public class ZoomOutPageTransformer implements android.support.v4.view.ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
      if (position <= 0) {
        view.setAlpha(1f);
        view.setTranslationX(0);
        view.setScaleX(1f);
        view.setScaleY(1f);
      } else if (position <= 1){
        // Scale runs linearly from 1 at position 0 down to MIN_SCALE at 1; for example, position
        // 0.5 gives 0.75 + 0.25 × 0.5 = 0.875.
        float scaleFactor= 1 - Math.abs(position);
        float scale = MIN_SCALE + (1 - MIN_SCALE) * scaleFactor;

        view.setAlpha(1 - position);
        view.setPivotY(view.getHeight() * 0.5f);
        // Shifting left by position times the width cancels the page's slide, so it stays put
        // while it fades.
        view.setTranslationX(view.getWidth() * -position);
        view.setScaleX(scale);
        view.setScaleY(scale);
      }
    }

    protected boolean isClipEnabled(){
      return true;
    }
  }
