package tv.belsario.utils.Async;

import java.util.List;

/**
 * One HTTP header; a header sent several times keeps all its values.
 */
public class Header {

    private final String name;
    private final List<String> values;

    public Header(String name, List<String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    /**
     * The values joined by ", ", as HTTP folds repeated headers.
     */
    public String getValue() {
        return values == null ? null : String.join(", ", values);
    }

    @Override
    public String toString() {
        return name + ": " + getValue();
    }
}
