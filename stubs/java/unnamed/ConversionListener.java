// Stand-in for AppsFlyer's conversion listener (not served on Maven Central), under the name the app calls it by.
package unnamed;

import java.util.Map;

public interface ConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onAttributionDataLoaded(Map<String, String> attributionData);

    void onInstallConversionFailure(String errorMessage);

    void onAttributionFailure(String errorMessage);
}
