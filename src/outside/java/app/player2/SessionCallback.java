/*
 * Stores the arguments for one call to PlayerHelpers.TabItem and makes that call each time it is
 * invoked with a composer.
 */
package app.player2;

public final class SessionCallback implements bc.n_2 {
    public final int requestId;
    public final int retryCount;
    public final String sessionToken;
    public final String sourceUrl;
    public final l0.n_2 onResult;
    public final boolean isRetry;
    public final int flags;
    public final int maxRetries;

    public SessionCallback(int requestId, int maxRetries, String streamUrl, String userAgent, l0.n_2 onResult, boolean reportMode, int flags, int toggleControls) {
        // Fields take arguments with other names: retryCount gets maxRetries, sessionToken gets
        // streamUrl, sourceUrl gets userAgent, isRetry gets reportMode, and maxRetries gets
        // toggleControls.
        this.requestId = requestId;
        this.retryCount = maxRetries;
        this.sessionToken = streamUrl;
        this.sourceUrl = userAgent;
        this.onResult = onResult;
        this.isRetry = reportMode;
        this.flags = flags;
        this.maxRetries = toggleControls;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        X.n_2 composer2 = (X.n_2) composer;
        ((Integer) changed).intValue();
        int newFlags = X.t.H(this.flags | 1);
        // maxRetries goes after the computed flags, as the last argument.
        PlayerHelpers.TabItem(this.requestId, this.retryCount, this.sessionToken, this.sourceUrl, this.onResult, this.isRetry, composer2, newFlags, this.maxRetries);
        return Nb.D.a;
    }
}
