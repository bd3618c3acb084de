package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.airbnb.lottie.LottieAnimationView;

import java.util.HashMap;
import java.util.Map;

/**
 * Delegate used to dynamically set text on a given animation at runtime.
 * <p>
 * The same text is used for every layer that uses the given source text.
 */
public class TextDelegate {
    @Nullable private final LottieAnimationView animationView;
    @Nullable private final com.airbnb.lottie.LottieDrawable drawable;
    private final Map<String, String> stringMap = new HashMap<>();
    /**
     * While true, getTextInternal stores each resolved text so later lookups skip getText.
     */
    private boolean cacheText = true;

    /**
     * With neither a view nor a drawable, invalidate does nothing and only the map changes.
     */
    @VisibleForTesting
    TextDelegate() {
        animationView = null;
        drawable = null;
    }

    public TextDelegate(LottieAnimationView animationView) {
        this.animationView = animationView;
        drawable = null;
    }

    public TextDelegate(com.airbnb.lottie.LottieDrawable drawable) {
        this.drawable = drawable;
        animationView = null;
    }

    /**
     * Manually set the text for a given layer.
     */
    public void setText(String layerName, String text) {
        stringMap.put(layerName, text);
        invalidate();
    }

    public void setCacheText(boolean cacheText) {
        this.cacheText = cacheText;
    }

    /**
     * Remove the custom text that was set for a given layer.
     */
    public void removeText(String layerName) {
        stringMap.remove(layerName);
        invalidate();
    }

    public void clearTexts() {
        stringMap.clear();
        invalidate();
    }

    /**
     * Returns the text for the given layer, using the stored text while caching is enabled.
     */
    public final String getTextInternal(String layerName) {
        // With caching on, a stored entry wins, whether it came from setText or an earlier lookup.
        // With caching off, setText values are never read here.
        if (cacheText && stringMap.containsKey(layerName)) {
            return stringMap.get(layerName);
        }
        String text = getText(layerName);
        if (cacheText) {
            stringMap.put(layerName, text);
        }
        return text;
    }

    /**
     * Returns the layer name unchanged, so an unset layer resolves to its own name.
     */
    private String getText(String input) {
        return input;
    }

    private void invalidate() {
        if (animationView != null) {
            animationView.invalidate();
        }
        if (drawable != null) {
            drawable.invalidateSelf();
        }
    }
}
