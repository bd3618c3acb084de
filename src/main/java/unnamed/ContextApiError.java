/*
 * Always built with a Context, so getResourceString has one to use.
 */
package unnamed;

import android.content.Context;

public class ContextApiError extends ApiError {
    public ContextApiError(Context context) {
        super(context);
    }
}
