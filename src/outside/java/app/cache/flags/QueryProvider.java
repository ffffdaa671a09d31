/*
 * Declares two queries: items selected through a cacher and a callback, and a result set for a
 * context key and source spec.
 */
package app.cache.flags;

import keys.ContextKey;

import callback.UnaryCallback;

import descriptors.ResultSet;

import specs.SourceSpec;

import java.util.Collection;

public interface QueryProvider {
    Collection queryItems(ExoSourceCacher exoSourceCacher, UnaryCallback unaryCallback);

    ResultSet queryResult(ContextKey contextKey, SourceSpec sourceSpec);
}
