// Stand-in for ExoPlayer r1's ParserException (not served on Maven Central); the island files only test for it.
package com.google.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {
}
