/*
 * Applies a font and text size to a text view from its XML attributes while it is being inflated.
 * A string attribute holding a font asset path wins: it picks one of three bundled asset fonts,
 * and the integer font attribute is then not read. Otherwise the integer is turned into a
 * FontStyle through FontHelper. That style is cached in a map shared by every instance, keyed by
 * the integer's decimal string. Its typeface and sp size are applied only when they are set.
 */
package lat.fandango.framework.app.common.view.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

import unnamed.R;
import unnamed.FontHelper;
import unnamed.FontStyle;

public class FandangoTextView extends AppCompatTextView {

    /**
     * Created lazily by the first constructed instance and then reused, so each distinct font id
     * is resolved through FontHelper at most once per process.
     */
    private static Map<String, FontStyle> mTextAttributes;

    public FandangoTextView(Context ctx) {
        this(ctx, null);
    }

    public FandangoTextView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public FandangoTextView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);

        if (mTextAttributes == null) {
            mTextAttributes = new HashMap<>();
        }

        // In the layout editor preview the styled attributes are not read, so the preview keeps
        // the default font.
        if(isInEditMode()) {
            return;
        }

        TypedArray a =  ctx.obtainStyledAttributes(attrs, R.styleable.FandangoTextView);

        if (a == null) {
            return;
        }

        String customTypeface = a.getString(R.styleable.FandangoTextView_customTypeface);

        if (customTypeface != null){
            AssetManager assets = ctx.getAssets();

            // Matching is exact string equality, so any other non-null path falls through to the
            // regular font.
            if(customTypeface.equals("fonts/Roboto-Bold.ttf"))
                setTypeface(Typeface.createFromAsset(assets, "fonts/ProximaNovaBold.otf"));
            else if(customTypeface.equals("fonts/Roboto-Medium.ttf"))
                setTypeface(Typeface.createFromAsset(assets, "fonts/ProximaNovaSemibold.otf"));
            else
                setTypeface(Typeface.createFromAsset(assets, "fonts/ProximaNovaRegular.otf"));

            // Recycled here because this branch returns before the recycle at the end of the
            // constructor.
            a.recycle();
            return;
        }

        // An absent attribute reads as 0, so a view without it still gets font style 0, while a
        // negative value skips styling entirely.
        final int customFont = a.getInt(R.styleable.FandangoTextView_customFont, 0);

        if (customFont >= 0) {
            FontStyle fontStyle;
            if (mTextAttributes.containsKey(Integer.toString(customFont))) {
                fontStyle = mTextAttributes.get(Integer.toString(customFont));
            } else {
                fontStyle = FontHelper.getFontStyle(ctx, customFont);
                mTextAttributes.put(Integer.toString(customFont), fontStyle);
            }
            if (fontStyle.getTypeface() != null) {
                setTypeface(fontStyle.getTypeface());
            }

            // A size of 0 means the style carries no size, so the size from XML or the theme is
            // kept.
            if (fontStyle.getTextSize() != 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, fontStyle.getTextSize());
            }
        }

        a.recycle();
    }
}
