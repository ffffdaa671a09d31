/*
 * When d() is called, every job stored in an int-keyed map is shut down. Each job's Cancellable is
 * cancelled and dropped, and its callback queue is marked closed and not pending, then drained.
 * The map is scanned through its metadata array one long per group of eight slot bytes, and keys
 * and values are read at the matching index. Entries stay in the map.
 */
package app.player3;

import androidx.lifecycle.g0_2;

import collections.IntKeyMap;
import collections.IntMaps;
import collections.ItemList;
import collections.MutableIntKeyMap;

import queue.CallbackQueue;

import runtime.Cancellable;

public final class JobRegistryViewModel extends g0_2 {
    /**
     * Maps int keys to ItemLists of PendingJob; it starts empty.
     */
    public final MutableIntKeyMap registry;

    public JobRegistryViewModel() {
        MutableIntKeyMap empty = IntMaps.EMPTY_MAP;
        registry = new MutableIntKeyMap();
    }

    @Override
    public final void d() {
        IntKeyMap map = this.registry;
        int[] keys = map.keys;
        Object[] values = map.values;
        long[] metadata = map.metadata;
        // With fewer than two metadata longs, lastGroup is negative and nothing is visited.
        int lastGroup = metadata.length - 2;
        if (lastGroup >= 0) {
            int group = 0;
            while (true) {
                long slots = metadata[group];
                // visit only groups that hold at least one occupied slot
                if ((((~slots) << 7) & slots & 0x8080808080808080L) != 0x8080808080808080L) {
                    // Example: metadata of length 3 gives lastGroup 1. Group 0 yields 8 - (~(-1)
                    // >>> 31) = 8 - 0 = 8 slots, and group 1 yields 8 - (~0 >>> 31) = 7, after
                    // which the check below returns.
                    int slotCount = 8 - ((~(group - lastGroup)) >>> 31);
                    for (int slot = 0; slot < slotCount; slot++) {
                        // A low byte below 128 marks an occupied slot; shifting right by 8 brings
                        // the next slot's byte into place.
                        if ((slots & 0xffL) < 128L) {
                            int index = (group << 3) + slot;
                            int key = keys[index];
                            ItemList jobs = (ItemList) values[index];
                            Object[] items = jobs.items;
                            int count = jobs.count;
                            for (int k = 0; k < count; k++) {
                                PendingJob job = (PendingJob) items[k];
                                Cancellable cancelable = job.cancelable;
                                if (cancelable != null) {
                                    cancelable.cancel();
                                }
                                job.cancelable = null;
                                CallbackQueue queue = (CallbackQueue) job.callbackQueue.value;
                                queue.closed = true;
                                queue.pending = false;
                                queue.drain();
                            }
                        }
                        slots >>= 8;
                    }
                    if (slotCount != 8) {
                        return;
                    }
                }
                if (group == lastGroup) {
                    return;
                }
                group++;
            }
        }
    }
}
