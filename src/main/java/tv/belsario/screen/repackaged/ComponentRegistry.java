package tv.belsario.screen.repackaged;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's runtime parts, one instance per type, as the components factory wired them.
 */
public class ComponentRegistry {

    private final Map<Class<?>, Object> components = new HashMap<>();

    public <T> void register(Class<T> type, T component) {
        components.put(type, component);
    }

    public <T> T get(Class<T> type) {
        return type.cast(components.get(type));
    }
}
