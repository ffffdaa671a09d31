/*
 * Supplier type that ScopedProvider both wraps and implements, so providers can nest.
 */
package app.di;

public interface ScopedSupplier extends Lb.ValueProvider {}
