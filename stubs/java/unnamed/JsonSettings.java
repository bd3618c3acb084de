// Stand-in for the Zopim chat SDK's observable JSON settings base (not served on Maven Central), under the name the island files use.
package unnamed;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Observable;

public abstract class JsonSettings extends Observable {
    protected Object config;
    protected final JsonHelper jsonUtils = new JsonHelper();

    public abstract Object getConfig();

    abstract void updateFromJson(String json);

    abstract void clearConfig();

    boolean isEmptyJson(String json) {
        return json == null || json.trim().isEmpty() || json.trim().equals("{}");
    }

    /**
     * Marks the object changed before notifying, so observers are always told;
     * java.util.Observable alone notifies only after setChanged.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    public static class JsonHelper {
        private final ObjectMapper mapper = new ObjectMapper();

        public ObjectMapper getMapper() {
            return mapper;
        }

        public <T> T fromJson(String json, TypeReference<T> type) {
            try {
                return mapper.readValue(json, type);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
