package unnamed;

/**
 * Enum representing the linearity of the intended ad,
 * either LINEAR or NONLINEAR
 */
public enum AdLinearity {
    /**
     * AdOffset reads this case-insensitively from "type" and writes it in lower case.
     */
    LINEAR, NONLINEAR
}
