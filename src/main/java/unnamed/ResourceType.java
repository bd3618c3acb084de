/*
 * Kinds of companion ad resource, as stored by CompanionAd.
 */
package unnamed;

public enum ResourceType {
    STATIC, IFRAME, HTML;
}
