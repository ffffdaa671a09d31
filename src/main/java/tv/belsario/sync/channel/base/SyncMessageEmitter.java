/*
 * Fans each emitted message out to every registered receiver. Receivers are kept in a
 * CopyOnWriteArraySet, so adding the same receiver twice has no effect, and emit walks a snapshot:
 * adding or removing a receiver during delivery does not change the current pass.
 */
package tv.belsario.sync.channel.base;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.sync.message.SyncMessage;

public abstract class SyncMessageEmitter {

    public static interface SyncMessageReceiver {

        public void onReceive(SyncMessage command);
    }

    CopyOnWriteArraySet<SyncMessageReceiver> mReceivers = new CopyOnWriteArraySet<SyncMessageReceiver>();

    public void addReceiver(SyncMessageReceiver receiver) {
        mReceivers.add(receiver);
    }

    public void removeReceiver(SyncMessageReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void removeReceivers() {
        mReceivers.clear();
    }

    public void emit(SyncMessage command) {
        Iterator i = mReceivers.iterator();
        while (i.hasNext()) {
            SyncMessageReceiver receiver = (SyncMessageReceiver) i.next();
            // If a receiver throws, the remaining receivers are skipped and the exception reaches
            // the caller of emit.
            receiver.onReceive(command);
        }
    }

}
