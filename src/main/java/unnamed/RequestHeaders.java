/*
 * RequestHeaders collects values for HTTP request headers and turns them into a name-to-value map
 * in buildHeaders. Unset values fall back to defaults. Callers set fields first, then build. The
 * map reflects the fields at that moment, so later setter calls do not change a map already
 * returned. setBasicAuth derives the Authorization value from a user and password.
 */
package unnamed;

import android.os.Build;
import android.util.Base64;

import java.util.HashMap;

public class RequestHeaders {

    private String contentType;
    private String authorization;
    private String acceptLanguage;
    private String userAgent;
    private String fingerprint;
    private String clientIp;
    private String appVersion;
    private String xFlDate;
    private String host;

    public RequestHeaders() {
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getAcceptLanguage() {
        return acceptLanguage;
    }

    public void setAcceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public HashMap<String,String> buildHeaders(){

        HashMap<String,String> headers = new HashMap<>();

        // These are the defaults: a JSON content type, a fixed "es" language, and a user agent
        // made from the device model and Android release joined by " | ".
        String cType = "application/json";
        String aLanguage = "es";
        String userA = Build.MODEL + " | " + Build.VERSION.RELEASE;

        if(contentType != null)
            cType = contentType;

        if(userAgent != null)
            userA = userAgent;

        // The fingerprint defaults to "1". The client IP then falls back to it, so with neither
        // set both headers carry "1".
        String fp = "1";

        if(fingerprint != null)
            fp = fingerprint;

        // Client IP falls back to the fingerprint value
        String client = fp;

        if(clientIp != null)
            client = clientIp;

        headers.put("Content-Type",cType);
        headers.put("Accept-Language",aLanguage);
        // app-version, host and x-fl-date are put even when null. HashMap accepts null values, so
        // the map can hold those keys with null.
        headers.put("app-version",getAppVersion());
        headers.put("host",getHost());
        headers.put("User-Agent",userA);

        if(fp != null)
            headers.put("Fingerprint",fp);

        headers.put("Client-Ip",client);
        headers.put("x-fl-date",xFlDate);

        String auth = authorization;
        // Authorization is the only header left out entirely when unset.
        if(auth != null)
            headers.put("Authorization",auth);

        return headers;
    }

    /**
     * setBasicAuth joins user and password as "user:pass" and Base64-encodes it. NO_WRAP keeps
     * line breaks out of the header value. For example, user "a" and password "b" give "a:b", then
     * "Basic YTpi".
     */
    public void setBasicAuth(String user,String pass){

        String basicAuth = String.format("%s:%s",user,pass);
        String encoded = Base64.encodeToString(basicAuth.getBytes(), Base64.NO_WRAP);
        this.authorization = "Basic " + encoded;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getXFlDate() {
        return this.xFlDate;
    }

    public void setXFlDate(String xFlDate) {
        this.xFlDate = xFlDate;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
