/*
 * Immutable optional value, built only through of or ofNothing because the constructor is private.
 */
package tv.belsario.utils;

/**
 * A value that may be absent.
 */
public class Maybe<T> {

    private final T value;
    /**
     * Kept apart from value, so of(null) still counts as present and getValueOrDefault then
     * returns null instead of the default.
     */
    private final boolean present;

    private Maybe(T value, boolean present) {
        this.value = value;
        this.present = present;
    }

    public static <T> Maybe<T> of(T value) {
        return new Maybe<>(value, true);
    }

    public static <T> Maybe<T> ofNothing() {
        return new Maybe<>(null, false);
    }

    public T getValueOrDefault(T defaultValue) {
        return present ? value : defaultValue;
    }
}
