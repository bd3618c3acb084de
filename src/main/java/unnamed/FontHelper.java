/*
 * Turns an integer font-size id into a FontStyle pairing a typeface loaded from app assets with a
 * text size. Callers pass FontSize.getId() values, and getFontStyle compares the id against each
 * constant in an if/else chain. Every call creates a new Typeface from the asset file. An id that
 * matches no branch gives FontStyle(null, 0).
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontHelper {

    /**
     * Asset paths, relative to the app's assets folder, that are passed to
     * Typeface.createFromAsset.
     */
    private static final String FONT_1DOT = "fonts/AlternateGotNo1DOT.otf";
    private static final String FONT_2DOT = "fonts/AlternateGotNo2DOT.otf";
    private static final String FONT_3DOT = "fonts/AlternateGotNo3DOT.otf";
    private static final String FONT_NOVA_REGULAR = "fonts/ProximaNovaRegular.otf";
    private static final String FONT_NOVA_BOLD = "fonts/ProximaNovaBold.otf";
    private static final String FONT_NOVA_SEMIBOLD = "fonts/ProximaNovaSemibold.otf";

    /**
     * Each constant carries an explicit id equal to its position in the declaration, and callers
     * pass that id, not the constant, to getFontStyle. A new constant needs a unique id and its
     * own branch in getFontStyle, or it falls through to FontStyle(null, 0).
     */
    public enum FontSize {
        FONT_TITTLE_SMALL(0),
        FONT_TITTLE_MEDIUM(1),
        FONT_TITTLE_BIG(2),
        FONT_SECONDARY_SMALL(3),
        FONT_SECONDARY_REGULAR(4),
        FONT_SECONDARY_MEDIUM(5),
        FONT_SECONDARY_BIG(6),
        FONT_BOLD_SMALL(7),
        FONT_BOLD_REGULAR(8),
        FONT_BOLD_MEDIUM(9),
        FONT_BOLD_BIG(10),
        FONT_SEMIBOLD_SMALL(11),
        FONT_SEMIBOLD_REGULAR(12),
        FONT_SEMIBOLD_MEDIUM(13),
        FONT_SEMIBOLD_BIG(14),
        FONT_SECONDARY_REGULAR_LESS(15),
        FONT_SECONDARY_REGULAR_PLUS(16),
        FONT_TITTLE_BIG_PLUS(17),
        FONT_SEMIBOLD_REGULAR_PLUS(18),
        FONT_THEATER_TITLE(19),
        FONT_BOLD_MEDIUM_PLUS(20),
        FONT_SECONDARY_SMALL_PLUS(21),
        FONT_BOLD_REGULAR_PLUS(22),
        FONT_SECONDARY_REGULAR_SMALL(23);

        private final int id;

        FontSize(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * The first branch whose id equals fontSize wins, and the branch order does not follow the
     * ids. For example, id 17 (FONT_TITTLE_BIG_PLUS) loads FONT_1DOT with size 32, and id 21
     * (FONT_SECONDARY_SMALL_PLUS) loads FONT_NOVA_REGULAR with size 11.
     */
    public static FontStyle getFontStyle(Context context, int fontSize) {
        // These defaults are what the method returns when no branch matches, such as for id 24 or
        // a negative number.
        Typeface typeface = null;
        int textSize = 0;

        AssetManager assetManager = context.getAssets();
        // The FONT_TITTLE family uses FONT_1DOT at sizes 18, 24, 30 and 32. The remaining families
        // use the Proxima Nova regular, bold or semibold files.
        if(fontSize == FontHelper.FontSize.FONT_TITTLE_SMALL.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_1DOT);
            textSize = 18;
        } else if(fontSize == FontHelper.FontSize.FONT_TITTLE_MEDIUM.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_1DOT);
            textSize = 24;
        } else if(fontSize == FontHelper.FontSize.FONT_TITTLE_BIG.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_1DOT);
            textSize = 30;
        } else if(fontSize == FontHelper.FontSize.FONT_TITTLE_BIG_PLUS.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_1DOT);
            textSize = 32;
        } else if(fontSize == FontSize.FONT_SECONDARY_SMALL.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_REGULAR);
            textSize = 9;
        } else if(fontSize == FontHelper.FontSize.FONT_SECONDARY_SMALL_PLUS.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_REGULAR);
            textSize = 11;
        } else if(fontSize == FontHelper.FontSize.FONT_SECONDARY_REGULAR.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_REGULAR);
            textSize = 14;
        } else if(fontSize == FontHelper.FontSize.FONT_SECONDARY_REGULAR_LESS.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_REGULAR);
            textSize = 13;
        } else if(fontSize == FontHelper.FontSize.FONT_SECONDARY_REGULAR_PLUS.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_REGULAR);
            textSize = 16;
        } else if(fontSize == FontHelper.FontSize.FONT_SECONDARY_REGULAR_SMALL.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_REGULAR);
            textSize = 11;
        } else if(fontSize == FontHelper.FontSize.FONT_SECONDARY_MEDIUM.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_REGULAR);
            textSize = 24;
        } else if(fontSize == FontHelper.FontSize.FONT_SECONDARY_BIG.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_REGULAR);
            textSize = 30;
        } else if(fontSize == FontHelper.FontSize.FONT_BOLD_SMALL.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_BOLD);
            textSize = 8;
        } else if(fontSize == FontHelper.FontSize.FONT_BOLD_REGULAR.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_BOLD);
            textSize = 14;
        } else if(fontSize == FontHelper.FontSize.FONT_BOLD_MEDIUM.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_BOLD);
            textSize = 24;
        } else if(fontSize == FontHelper.FontSize.FONT_BOLD_BIG.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_BOLD);
            textSize = 30;
        } else if(fontSize == FontSize.FONT_BOLD_REGULAR_PLUS.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_BOLD);
            textSize = 18;
        } else if(fontSize == FontHelper.FontSize.FONT_SEMIBOLD_SMALL.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_SEMIBOLD);
            textSize = 11;
        } else if(fontSize == FontHelper.FontSize.FONT_SEMIBOLD_REGULAR.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_SEMIBOLD);
            textSize = 14;
        } else if(fontSize == FontHelper.FontSize.FONT_SEMIBOLD_MEDIUM.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_SEMIBOLD);
            textSize = 20;
        } else if(fontSize == FontHelper.FontSize.FONT_SEMIBOLD_BIG.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_SEMIBOLD);
            textSize = 30;
        } else if(fontSize == FontHelper.FontSize.FONT_SEMIBOLD_REGULAR_PLUS.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_SEMIBOLD);
            textSize = 16;
        } else if(fontSize == FontHelper.FontSize.FONT_THEATER_TITLE.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_REGULAR);
            textSize = 18;
        } else if(fontSize == FontHelper.FontSize.FONT_BOLD_MEDIUM_PLUS.getId()) {
            typeface = Typeface.createFromAsset(assetManager, FONT_NOVA_BOLD);
            textSize = 22;
        }

        // textSize is a bare number; how it is applied is left to FontStyle and its callers.
        return new FontStyle(typeface, textSize);
    }

}
