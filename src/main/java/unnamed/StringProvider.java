package unnamed;

import android.support.annotation.StringRes;

/**
 * Gives repositories and presenters the app's texts without handing them a Context.
 */
public interface StringProvider {

    String getString(@StringRes int id);
}
