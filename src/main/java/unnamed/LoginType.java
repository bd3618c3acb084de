/*
 * Two login kinds, each carrying a fixed string tag returned by getTag.
 */
package unnamed;

public enum LoginType {
  TRADITIONAL("Traditional"), FACEBOOK("Facebook");

  private String tag;

  LoginType(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }
}
