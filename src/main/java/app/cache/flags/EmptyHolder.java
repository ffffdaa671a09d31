/*
 * Holds one shared instance that other code reuses as a constant.
 */
package app.cache.flags;

public final class EmptyHolder {
    public static final EmptyHolder INSTANCE = new EmptyHolder();
}
