// Stand-in for the Zopim chat SDK's AvatarTransformation, a Picasso Transformation (not served on Maven Central); leaves the bitmap as it is.
package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class AvatarTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public String key() {
        return "AvatarTransformation";
    }
}
