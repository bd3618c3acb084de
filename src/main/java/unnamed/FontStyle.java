package unnamed;

import android.graphics.Typeface;

/**
 * A typeface with its text size in sp; 0 leaves the size as it is.
 */
public class FontStyle {

    private final Typeface typeface;
    private final float textSize;

    public FontStyle(Typeface typeface, float textSize) {
        this.typeface = typeface;
        this.textSize = textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getTextSize() {
        return textSize;
    }
}
