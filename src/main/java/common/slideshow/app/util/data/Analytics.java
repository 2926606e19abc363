package common.slideshow.app.util.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One store of named values shared by the screens and services: ProgressActivity logs "STOP",
 * CreateVideoService reads it.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Stores the value under the name, replacing the one before.
     */
    public void logEvent(String name, int value) {
        values.put(name, value);
    }

    public <T> T get(String name, Class<T> type) {
        return type.cast(values.get(name));
    }

    public <T> T getOrDefault(String name, Class<T> type, T defaultValue) {
        T value = get(name, type);
        return value == null ? defaultValue : value;
    }
}
