/*
 * A Callback that only keeps the SourceLoader it is given; it declares no methods.
 */
package app.player3;

import callback.Callback;

public final class WrappedCallback implements Callback {

    public final SourceLoader sourceLoader;

    public WrappedCallback(SourceLoader sourceLoader) {
        this.sourceLoader = sourceLoader;
    }
}
