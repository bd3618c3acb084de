// Stand-in for the Zopim chat SDK's RoundedTransformation, a Picasso Transformation (not served on Maven Central); leaves the bitmap as it is.
package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {
    public RoundedTransformation(int radius) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public String key() {
        return "RoundedTransformation";
    }
}
