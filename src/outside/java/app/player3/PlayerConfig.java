/*
 * Holds one shared LocalValue, created at class load, whose default comes from the
 * DefaultConfigFactory singleton.
 */
package app.player3;

import runtime.LocalValue;

public abstract class PlayerConfig {

    public static final LocalValue LOCAL_CONFIG;

    static {
        DefaultConfigFactory factory = DefaultConfigFactory.INSTANCE;
        LOCAL_CONFIG = new LocalValue(factory);
    }
}
