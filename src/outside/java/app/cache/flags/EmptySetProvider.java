/*
 * Provides a shared controller whose key, tag and value queries all return the same empty set, for
 * use where there is no data.
 */
package app.cache.flags;

import collections.EmptySets;

import java.util.Set;

public final class EmptySetProvider extends PlayerController {
    public static final EmptySetProvider INSTANCE = new EmptySetProvider();

    @Override // app.cache.flags.PlayerController
    public Set getKeys() {
        return EmptySets.EMPTY;
    }

    @Override // app.cache.flags.PlayerController
    public Set getTags() {
        return EmptySets.EMPTY;
    }

    @Override // app.cache.flags.PlayerController
    public Set getValues() {
        return EmptySets.EMPTY;
    }
}
