package com.valsafen.android.internal.player.track.texttrack.cue.list

import com.valsafen.android.internal.player.track.texttrack.cue.TextCue
import com.valsafen.android.internal.util.binarySearchFloor
import java.util.Collections
import java.util.LinkedHashMap

/**
 * Cues sorted by start time, then by end time, with a lookup by id that is built on first use.
 * Cues with equal times keep the order in which they were added.
 */
class CueList : Iterable<TextCue> {

    // All mutations to the list of cues should be applied using add(), remove(), clear() or
    // mutate(). The text track list invariants must be maintained after each mutation.

    // The text track list invariant after each mutation:
    // a cue may appear before any cue that starts later.
    // if the start times are the same, a cue may appear before any cue that starts AND ends later.

    // List of text track cues, ordered by their start and end times
    @JvmField
    val textTrackCueList = arrayListOf<TextCue>()

    // Cues looked up by the cue's id. A cue in the cueById map is always also in the
    // textTrackCueList.
    // The map is lazily initialized on first read, after that it will be updated on each mutation.
    private var cueById: MutableMap<String, TextCue>? = null

    /**
     * The returned view is read-only, so callers cannot bypass add/remove/clear/mutate and break
     * the ordering or the id map.
     */
    fun asList(): List<TextCue> = Collections.unmodifiableList(textTrackCueList)

    fun getItem(index: Int) = textTrackCueList[index]

    override fun iterator() = Collections.unmodifiableList(textTrackCueList).iterator()

    fun length(): Int = textTrackCueList.size

    /**
     * This only grows capacity. The list's contents and order are unchanged.
     */
    fun beforeBulkAdd(numberOfCues: Int) {
        // Reserve room for the cues that are about to be added.
        textTrackCueList.ensureCapacity(textTrackCueList.size + numberOfCues)
    }

    /**
     * Adds a cue to the list. If text cues with the same start-end timestamps are already present,
     * the given text cue is inserted after them.
     *
     * @param cue The cue to add
     * @return If the cue was added, a nonnegative value representing the insertion point from
     * which this cue object was added to the list. If the cue was not added, a negative value is
     * returned.
     */
    fun add(cue: TextCue): Int {
        // Determine the insertion point in the textTrackCueList.
        val index = if (textTrackCueList.isEmpty()) {
            // Always insert the cue if the list is empty.
            0
        } else if (CueComparators.compareCueByStartAndEndTime.compare(textTrackCueList.last(), cue) < 0) {
            // append this cue at the end of the list if
            // the cue starts after the last cue:
            //   new:                             -----
            //   already present: -----  -----  -----
            // or the cue starts at the same time as the last cue and ends later.
            textTrackCueList.size
        } else {
            // the cue does not sort after the last cue in the list
            val cueIndex = findCueIndex(cue)
            // A nonnegative result means this same object is already present. A different cue with
            // the same times is not rejected; it goes after the existing same-time cues.
            if (cueIndex >= 0) {
                // this cue has already been added
                return -1
            }

            // binary search result is negative: insertion point is -(index + 1)
            -(cueIndex + 1)
        }

        // Insert the cue object at the determined position.
        textTrackCueList.add(index, cue)
        // also update the lookup of cues by id, mapping them to the right cue in the list
        cueById?.put(cue.id, cue)
        // For example, if the last cue is 1-3 and the new cue is 2-4, the new cue is appended and
        // the index equals the old size.
        return index
    }

    /**
     * Binary search for the index of the given cue. The cues that compare equal to the given cue
     * are scanned until a cue equal to it is found. The cue list is ordered such that the search
     * can stop at the first cue for which the compare function returns something other than 0.
     *
     * @param cue The cue to search in the text track list
     * @return an index value / insertion point as defined by [binarySearchFloor]
     */
    fun findCueIndex(cue: TextCue): Int {
        // A nonnegative result is only the start of the scan below. The scan relies on cues with
        // equal times sitting next to each other, which the list ordering ensures.
        val cueIndex = textTrackCueList.binarySearchFloor(
                cue,
                CueComparators.compareCueByStartAndEndTime,
                0,
                textTrackCueList.size,
                true
        )
        if (cueIndex < 0) {
            return cueIndex
        }
        // scan the list to find the cue that equals the given cue
        for (i in cueIndex until textTrackCueList.size) {
            val currentCue = textTrackCueList[i]
            // A nonzero result means the run of same-time cues has ended. Because the list is
            // sorted, the cue cannot appear further on, and i is where it would be inserted.
            when (CueComparators.compareCueByStartAndEndTime.compare(cue, currentCue)) {
                0 -> {
                    // search for the equal cue in the list
                    if (cue == currentCue) {
                        return i
                    }
                }
                else -> {
                    // the comparator returned non-0: done, return not found
                    return -(i + 1)
                }
            }
        }
        // The same-time run reaches the end of the list, so the insertion point is the end.
        return -(textTrackCueList.size + 1)
    }

    /**
     * Returns the cue for the given id, or null if such cue is not available.
     *
     * @param id the id for which to find the cue
     * @return the cue belonging to the given id, or null if such cue is not available
     */
    fun getCueById(id: String): TextCue? {
        // The map is built from the list as it is now; after that, add, remove and clear keep it
        // in step. If two cues share an id, the later one in list order wins.
        var cueIndex = cueById
        if (cueIndex == null) {
            // Build the id to cue lookup table on first use.
            cueIndex = LinkedHashMap()
            for (cue in textTrackCueList) {
                cueIndex[cue.id] = cue
            }
            cueById = cueIndex
        }
        return cueIndex[id]
    }

    /**
     * The block returns true when it changed cue times so that the list must be re-sorted. If it
     * returns false, it must leave the order intact. The sort is stable, so same-time cues keep
     * their relative order.
     */
    internal fun mutate(block: (MutableList<TextCue>) -> Boolean) {
        if (block(textTrackCueList)) {
            textTrackCueList.sortWith(CueComparators.compareCueByStartAndEndTime)
        }
    }

    /**
     * Removes the specified cue from the list if it was found.  Note that this function may return
     * 0 when a cue was removed, if it was first in the list.
     *
     * @param cue The cue object to be removed.
     * @return A nonnegative integer representing the index in the list of where the cue object
     * was before it was removed. 0 indicates that it was first in the list.
     * A negative value if the cue is not in the list.
     */
    fun remove(cue: TextCue): Int {
        // Attempt to remove cue from the list as found using binary search
        val cues = textTrackCueList
        val cueIndex = findCueIndex(cue)
        if (cueIndex < 0) {
            // cue not found, just ignore
            return -1
        }
        cues.removeAt(cueIndex)
        // Also remove from the lookup table
        val cuesById = cueById
        // The id entry is dropped only if it still points to this cue, because a later cue with
        // the same id may have replaced it.
        // If it pointed to this cue, it moves to a remaining cue with the same id, if any.
        if (cuesById != null && cuesById[cue.id] == cue) {
            val sameIdCue = cues.lastOrNull { it.id == cue.id }
            if (sameIdCue != null) cuesById[cue.id] = sameIdCue else cuesById.remove(cue.id)
        }
        return cueIndex
    }

    fun clear() {
        textTrackCueList.clear()
        // The map stays initialized (empty), so later adds keep updating it instead of rebuilding
        // it.
        cueById?.clear()
    }
}
