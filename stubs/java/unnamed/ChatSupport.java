// Stand-in for Zopim's chat entry point (ZopimChat; not served on Maven Central), under the name the app calls it by; it takes the app's ContactInfo (a copy of Zopim's VisitorInfo).
package unnamed;

public class ChatSupport {

    public static void setVisitorInfo(Object visitorInfo) {
    }
}
