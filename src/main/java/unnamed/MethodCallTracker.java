package unnamed;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class MethodCallTracker {
    private Map<String, Integer> mCalledMethods = new HashMap<>();

    /**
     * Marks the specified method as called (stores the given method flag) and returns true if this
     * flag was not present before.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public boolean markCalled(String tag, int methodFlag) {
        // Each tag keeps a bit mask, and flags are ORed into it. For example, markCalled("t", 2)
        // returns true and a repeat returns false. markCalled("t", 4) then returns true and leaves
        // the stored mask at 6. The map is not synchronized.
        Integer calledMethods = mCalledMethods.get(tag);
        if (calledMethods == null) {
            calledMethods = 0;
        }
        boolean alreadyCalled = (calledMethods & methodFlag) != 0;
        mCalledMethods.put(tag, calledMethods | methodFlag);
        return !alreadyCalled;
    }
}
