/*
 * Returns an AlertDialogHelper as the BaseDialogHelper for the given context.
 */
package unnamed;

import android.content.Context;

public class DialogHelperFactory {

    public static BaseDialogHelper createDialogHelper(Context context) {
        return new AlertDialogHelper(context);
    }

}
