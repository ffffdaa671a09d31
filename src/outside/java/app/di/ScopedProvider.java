/*
 * Lazily caches the first value produced by another supplier, using double-checked locking, and
 * then drops its reference to that supplier.
 */
package app.di;

public final class ScopedProvider implements ScopedSupplier {
    /**
     * This sentinel differs from any supplied value, including null, so a null result is cached
     * too.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile ScopedSupplier delegate;
    public volatile Object value;

    public static ScopedSupplier of(ScopedSupplier factory) {
        // A supplier that is already scoped is returned as is, so wrapping twice adds no second
        // cache layer.
        if (factory instanceof ScopedProvider) {
            return factory;
        } else {
            ScopedProvider scopedR7Provider = new ScopedProvider();
            scopedR7Provider.value = UNINITIALIZED;
            scopedR7Provider.delegate = factory;
            return scopedR7Provider;
        }
    }

    public final Object get() {
        Object result = this.value;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.value;
                if (result == uninitialized) {
                    result = this.delegate.get();
                    // The value is read again because delegate.get() may call this get() again on
                    // the same thread (the lock is reentrant) and store a value first. A matching
                    // value is kept, and a different one throws.
                    Object currentValue = this.value;
                    if (currentValue == uninitialized || currentValue == result) {
                        this.value = result;
                        // The supplier is cleared so it can be collected, and later calls never
                        // reach it because value is no longer the sentinel.
                        this.delegate = null;
                    } else {
                        throw new IllegalStateException(
                            "Scoped provider was invoked recursively returning different results: "
                            + currentValue + " & " + result
                            + ". This is likely due to a circular dependency."
                        );
                    }
                }
            }
        }
        return result;
    }
}
