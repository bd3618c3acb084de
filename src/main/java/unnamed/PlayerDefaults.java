package unnamed;

/**
 * Shared defaults for optional settings. noValue is null, so readers must accept null.
 */
public final class PlayerDefaults {
  /**
   * Unset "String" value.
   */
  public static final String noValue = null;

  /**
   * Disabled "Boolean" value.
   */
  public static final Boolean disabled = false;
}
