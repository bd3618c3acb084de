// Stand-in for a CleverTap SDK exception (not served on Maven Central); only what the app catches.
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
}
