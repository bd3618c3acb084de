package unnamed;

import android.content.Context;

import com.google.android.exoplayer.upstream.AssetDataSource;
import com.google.android.exoplayer.upstream.ContentDataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.util.Map;

/**
 * A UriDataSource that picks its delegate by URI on each open. Local paths under /android_asset/
 * and the asset scheme go to assets, and other local files go to the file source. The content
 * scheme goes to the content source, and everything else goes to HTTP. Only one source is open at
 * a time.
 */
public final class RoutingDataSource implements UriDataSource {

  private final UriDataSource httpSource;
  private final UriDataSource fileSource;
  private final UriDataSource assetSource;
  private final UriDataSource contentSource;

  private UriDataSource selectedSource;

  /**
   * @param context A context.
   * @param userAgent The User-Agent string that should be used.
   * @param extraHeaders Request properties to set on the HTTP source.
   */
  public RoutingDataSource(Context context, String userAgent,
      Map<String, String> extraHeaders) {
    this(context, null, userAgent, extraHeaders);
  }

  /**
   * @param context A context.
   * @param listener An optional listener.
   * @param userAgent The User-Agent string that should be used.
   * @param extraHeaders Request properties to set on the HTTP source.
   */
  public RoutingDataSource(Context context, TransferListener listener, String userAgent,
      Map<String, String> extraHeaders) {
    // HTTP source with the library's default timeouts, a null content-type predicate and
    // cross-protocol redirects disabled.
    this(context, listener, new DefaultHttpDataSource(userAgent, null, listener,
        DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
        DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false), extraHeaders);
  }

  /**
   * @param context A context.
   * @param listener An optional listener.
   * @param httpDataSource A {@link UriDataSource} to use for http:// an https:// URIs.
   * @param extraHeaders Request properties to set on the HTTP source.
   */
  private RoutingDataSource(Context context, TransferListener listener,
      UriDataSource httpDataSource, Map<String, String> extraHeaders) {
    this.httpSource = Assertions.checkNotNull(httpDataSource);
    this.fileSource = new FileDataSource(listener);
    this.assetSource = new AssetDataSource(context, listener);
    this.contentSource = new ContentDataSource(context, listener);
    // Null headers leave the HTTP source's request properties untouched.
    if (extraHeaders != null) {
      setRequestProperties(extraHeaders);
    }
  }

  /**
   * Casts to DefaultHttpDataSource, which the public constructors always supply. The properties
   * apply to later opens, and existing keys are overwritten.
   */
  public void setRequestProperties(Map<String, String> extraHeaders) {
    DefaultHttpDataSource httpDataSource = (DefaultHttpDataSource) this.httpSource;
    for (Map.Entry<String, String> eachHeader : extraHeaders.entrySet()) {
      httpDataSource.setRequestProperty(eachHeader.getKey(), eachHeader.getValue());
    }
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // close must run between opens. A second open without it fails this state check.
    Assertions.checkState(selectedSource == null);

    String scheme = dataSpec.uri.getScheme();
    // Local file URIs include those with no scheme, so this check must come before the scheme
    // tests.
    if (Util.isLocalFileUri(dataSpec.uri)) {
      if (dataSpec.uri.getPath().startsWith("/android_asset/")) {
        selectedSource = assetSource;
      } else {
        selectedSource = fileSource;
      }
    } else if ("asset".equals(scheme)) {
      selectedSource = assetSource;
    } else if ("content".equals(scheme)) {
      selectedSource = contentSource;
    } else {
      selectedSource = httpSource;
    }
    // open
    return selectedSource.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    // Only valid after open. With no source selected, this throws.
    return selectedSource.read(buffer, offset, readLength);
  }

  @Override
  public String getUri() {
    return selectedSource == null ? null : selectedSource.getUri();
  }

  @Override
  public void close() throws IOException {
    // The finally block clears the selection even when close throws, so the next open passes its
    // state check.
    if (selectedSource != null) {
      try {
        selectedSource.close();
      } finally {
        selectedSource = null;
      }
    }
  }

}
