/*
 * Reports a flag mask equal to the full mask with both excluded masks' bits cleared, computed once
 * when the class loads.
 */
package app.cache.flags;

public final class FlagsConstants extends KeyStoreTrustManager {
    public static final FlagsConstants INSTANCE = new FlagsConstants();
    public static final int FLAGS_MASK = ExoSourceCacher.FULL_MASK & (~(ExoSourceCacher.EXCLUDED_MASK | ExoSourceCacher.OTHER_EXCLUDED_MASK));

    @Override // app.cache.flags.KeyStoreTrustManager
    public int getFlags() {
        return FLAGS_MASK;
    }
}
