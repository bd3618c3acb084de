package unnamed;

import android.support.annotation.Nullable;
import com.google.android.gms.common.api.Result;

/**
 * A callback interface that receives a result.
 */
@Deprecated
public interface ResultCallback2 {
    /**
     * Called with the result.
     *
     * @param result The result, may be null.
     */
    void onResult(@Nullable Result result);
}
