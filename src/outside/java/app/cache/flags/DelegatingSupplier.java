/*
 * Supplies lists of channel specs built from a composer's descriptor, choosing the list by the
 * mode fixed at construction.
 */
package app.cache.flags;

import collections.EmptyResult;

import factories.StateKeys2;

import util.StateDataKeys;

import callback.NoArgCallback;

import channels.ChannelSpec;

public final class DelegatingSupplier implements NoArgCallback {
    public final int mode;
    public final ComposerImpl source;

    public DelegatingSupplier(ComposerImpl composerImpl, int i) {
        this.mode = i;
        this.source = composerImpl;
    }

    @Override // callback.NoArgCallback
    public final Object invoke() {
        // Mode 0 always yields two specs, primary then secondary. Any other mode yields one extra
        // spec only while source.enabled is true at call time, and the shared empty result
        // otherwise.
        switch (this.mode) {
            case 0:
                return StateDataKeys.listOf(new ChannelSpec[]{StateKeys2.buildPrimarySpec(this.source.descriptor), StateKeys2.buildSecondarySpec(this.source.descriptor)});
            default:
                return this.source.enabled ? StateDataKeys.singletonList(StateKeys2.buildExtraSpec(this.source.descriptor)) : EmptyResult.EMPTY;
        }
    }
}
