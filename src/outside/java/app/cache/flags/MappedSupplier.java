/*
 * Wraps another callback and reshapes its result according to the mode chosen at construction.
 */
package app.cache.flags;

import callback.NoArgCallback;

import collections.CollectionUtils;

public final class MappedSupplier implements NoArgCallback {
    public final int mode;
    public final NoArgCallback source;

    public MappedSupplier(int i, NoArgCallback noArgCallback) {
        this.mode = i;
        this.source = noArgCallback;
    }

    @Override // callback.NoArgCallback
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                CollectionProvider provider = (CollectionProvider) this.source.invoke();
                // Only one level of chaining is removed; a provider that is not chained is
                // returned as it is.
                return provider instanceof ChainedProvider ? ((ChainedProvider) provider).unwrap() : provider;
            }
            default:
                // Every mode other than 0 expects the source to yield an Iterable and turns it
                // into a collection.
                return CollectionUtils.toCollection((Iterable) this.source.invoke());
        }
    }
}
