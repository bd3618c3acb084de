package unnamed;

import android.support.annotation.NonNull;

/**
 * Data structure for a manual or automatic selection event
 */
@SuppressWarnings("WeakerAccess, unused")
public final class QualitySelection {
    /**
     * Enum specifying how the selection event was triggered
     */
    public enum SelectionMode {
        AUTO, MANUAL
    }

    /**
     * Enum defining where the selection event was generated
     * in the pipeline
     */
    public enum QualityOrigin {
        INITIAL, AUTO, API, UNKNOWN
    }

    /**
     * All three fields are final and set once, so a selection never changes after construction.
     */
    private final SelectionMode mode;
    private final QualityOrigin origin;
    private final QualityLevel quality;

    public QualitySelection(SelectionMode mode, QualityOrigin origin, @NonNull QualityLevel quality) {
        this.mode = mode;
        this.origin = origin;
        this.quality = quality;
    }

    /**
     * Get the selection mode
     * @return Selection mode
     * @see SelectionMode
     */
    public final SelectionMode getMode() {
        return this.mode;
    }

    /**
     * Get the origin of the selection event
     * @return Origin of the selection
     * @see QualityOrigin
     */
    public final QualityOrigin getOrigin() {
        return this.origin;
    }

    /**
     * Get the relevant selected quality
     * @return Selected quality
     * @see QualityLevel
     */
    @NonNull
    public final QualityLevel getQuality() {
        return this.quality;
    }
}
