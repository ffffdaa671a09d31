/*
 * Declares a query provider that also collects entries and items for a context key and spec, and
 * exposes key, tag and value sets.
 */
package app.cache.flags;

import keys.ContextKey;

import specs.FilterSpec;
import specs.SourceSpec;

import java.util.Collection;
import java.util.Set;

public interface CollectionProvider extends QueryProvider {
    public static final EmptyHolder INSTANCE = EmptyHolder.INSTANCE;

    Collection collectEntries(ContextKey contextKey, SourceSpec sourceSpec);

    Collection collectItems(ContextKey contextKey, FilterSpec filterSpec);

    Set getKeys();

    Set getTags();

    Set getValues();
}
