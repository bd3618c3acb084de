// Stand-in for Belvedere's BelvedereFileProvider (not served on Maven Central); the island files call the FileProvider method it inherits.
package com.zendesk.belvedere;

import android.support.v4.content.FileProvider;

public class BelvedereFileProvider extends FileProvider {
}
