/*
 * Holds a job's cancellable handle and its callback queue box; activeQueue refers to that same
 * box.
 */
package app.player3;

import runtime.Cancellable;
import support.ValueBox;

public final class PendingJob {

    public final ValueBox callbackQueue = new ValueBox(23);
    public final ValueBox activeQueue = callbackQueue;
    public boolean scheduled;
    public Cancellable cancelable;
}
