// Stand-in for Algolia's Query (not served on Maven Central), under the obfuscated names the app calls it by: d = hitsPerPage, c = attributesToRetrieve, f = attributesToHighlight, a = facetFilters.
package unnamed;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Query {

    private final Map<String, String> params = new LinkedHashMap<>();

    public Query(String query) {
        if (query != null) {
            params.put("query", query);
        }
    }

    public Query d(int hitsPerPage) {
        params.put("hitsPerPage", String.valueOf(hitsPerPage));
        return this;
    }

    public Query c(String... attributes) {
        params.put("attributesToRetrieve", toJson(attributes));
        return this;
    }

    public Query f(String[] attributes) {
        params.put("attributesToHighlight", toJson(attributes));
        return this;
    }

    public Query a(JSONArray facetFilters) {
        params.put("facetFilters", toJson(facetFilters).toString());
        return this;
    }

    // The parameters URL-encoded, as Algolia's "params" string.
    String build() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String toJson(String[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array.toString();
    }

    // A Java array put into the JSONArray (an OR group of filters) is written as a nested JSON array.
    private static JSONArray toJson(JSONArray values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (int i = 0; i < values.length(); i++) {
                Object value = values.opt(i);
                if (value instanceof Object[]) {
                    JSONArray group = new JSONArray();
                    for (Object item : (Object[]) value) {
                        group.put(item);
                    }
                    array.put(group);
                } else {
                    array.put(value);
                }
            }
        }
        return array;
    }
}
