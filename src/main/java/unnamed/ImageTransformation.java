/*
 * Glide transformation that copies the source into a pooled ARGB_8888 bitmap of the same size and
 * paints a vertical black gradient over it, lighter at the top and darker at the bottom. Every
 * instance is equal and shares one cache key, since the effect takes no parameters.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Darkens a backdrop from top to bottom so the views drawn over it stay readable.
 */
public class ImageTransformation extends BitmapTransformation {

    private static final String ID = "unnamed.ImageTransformation";

    public ImageTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The requested outWidth and outHeight are ignored, so the result always keeps the
        // source's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint shade = new Paint();
        // Alpha runs from 0x33 (about 20%) at the top to 0xAA (about 67%) at the bottom; CLAMP
        // keeps the end colours outside that span.
        shade.setShader(new LinearGradient(0, 0, 0, height, 0x33000000, 0xAA000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, shade);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend only on the class, which lets Glide's memory cache match
        // results produced by different instances.
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key is only the ID string, so changing the drawing without changing ID
        // would keep serving previously cached bitmaps.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
