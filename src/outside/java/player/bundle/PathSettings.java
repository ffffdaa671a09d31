/*
 * Holds shared path-label state: static values built once in the static initializer, and an
 * instance whose two b_2 objects and trailing-slash flag are read from N8.c_2.T1 when constructed.
 */
package player.bundle;

import H2.y_2;

import V8.b_2;

import Z8.i_2;

public final class PathSettings {
    /**
     * Created by TypedDispatcher kind 0 when still null.
     */
    public static PathSettings instance;
    public static final i_2 separator;
    public static final TypedDispatcher pathJoiner;
    public static final y_2 cache;
    public static final PathSanitizer sanitizer;
    public final b_2 primaryCache;
    public final b_2 secondaryCache;
    public final boolean stripTrailingSlash;

    static {
        separator = i_2.a("/");
        pathJoiner = new TypedDispatcher(0);
        cache = new y_2(128, 4);
        sanitizer = new PathSanitizer();
    }

    public PathSettings() {
        N8.c_2 config = N8.c_2.T1;
        this.primaryCache = new b_2(config.L);
        this.secondaryCache = new b_2(config.M);
        this.stripTrailingSlash = config.N;
    }
}
