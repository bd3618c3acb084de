/*
 * Names the two metric keys that first-frame timing uses, as one shared array.
 */
package unnamed;

public final class MetricKeys {
  public static final String[] ttffMetricNames = {"raw-ttff", "ima-ttff-exclusion"};
}
