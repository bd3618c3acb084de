// Stand-in for mediarouter-v7's MediaRouteActionProvider (28.0.0 is not served on Maven Central); only what the island files call. Shows no route button.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {
    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }
}
