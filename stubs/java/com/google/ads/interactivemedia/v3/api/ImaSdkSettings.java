// Stand-in for IMA's ImaSdkSettings (not served on Maven Central); the island files only hold it.
package com.google.ads.interactivemedia.v3.api;

public interface ImaSdkSettings {
}
