/*
 * Turns a ResultCallback into a call to one of two static handlers on TheoLiveIntegrationImpl,
 * passing the source captured at creation. The constructor's argument order sets kind. Integration
 * then source gives 0 and calls onSetSourceResult; source then integration gives 1 and calls
 * onResetResult. Kind is set only in these two constructors, so it is always 0 or 1. Both handlers
 * take the result cast to Void, so only null fits.
 */
package com.valsafen.android.internal.player;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.util.ResultCallback;

/**
 * Passes the result of a source operation back to the integration; the constructor used decides which handler runs.
 */
public final class SourceLoadCallback implements ResultCallback {
    public final int kind;
    public final SourceDescription source;
    public final TheoLiveIntegrationImpl integration;

    public SourceLoadCallback(TheoLiveIntegrationImpl theoLiveIntegrationImpl, SourceDescription sourceDescription) {
        this.kind = 0;
        this.integration = theoLiveIntegrationImpl;
        this.source = sourceDescription;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 0:
                TheoLiveIntegrationImpl.onSetSourceResult(this.integration, this.source, (Void) obj);
                return;
            default:
                TheoLiveIntegrationImpl.onResetResult(this.source, this.integration, (Void) obj);
                return;
        }
    }

    public SourceLoadCallback(SourceDescription sourceDescription, TheoLiveIntegrationImpl theoLiveIntegrationImpl) {
        this.kind = 1;
        this.source = sourceDescription;
        this.integration = theoLiveIntegrationImpl;
    }
}
