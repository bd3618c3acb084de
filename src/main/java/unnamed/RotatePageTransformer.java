/*
 * Pager transformer that swings each page like a pendulum hung from its top centre.
 */
package unnamed;

import android.view.View;

public class RotatePageTransformer implements android.support.v4.view.ViewPager.PageTransformer {
    private static final float ROT_MOD = -15f;
    
    @Override
    public void transformPage(View view, float position) {
          view.setPivotX(view.getWidth() * 0.5f);
          view.setPivotY(0f);
          view.setTranslationX(0f);
          // Rotation grows linearly with the offset: position 1 gives -15 degrees, -1 gives 15,
          // and 0 leaves the page upright.
          view.setRotation(ROT_MOD * position);
        }

    protected boolean isClipEnabled(){
        return true;
    }
}
