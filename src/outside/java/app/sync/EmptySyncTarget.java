/*
 * SyncTarget implementation with no fields or methods of its own.
 */
package app.sync;

public final class EmptySyncTarget
    implements SyncTarget
{

    public EmptySyncTarget()
    {
    }
}
