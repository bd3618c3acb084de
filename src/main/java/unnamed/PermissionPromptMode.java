/*
 * Two modes: DISABLED or PROMPT.
 */
package unnamed;

public enum PermissionPromptMode {
    DISABLED,
    PROMPT
}
