/*
 * SyncTarget that holds a list of targets; the two-argument constructor accepts a Dispatcher but
 * keeps only the list.
 */
package app.sync;

import app.player.Dispatcher;

import java.util.List;

public final class SyncTargetList
    implements SyncTarget
{

    public final List targets;

    public SyncTargetList(List list)
    {
        targets = list;
    }

    public SyncTargetList(Dispatcher dispatcher, List list)
    {
        targets = list;
    }
}
