package com.valsafen.android.internal.util

/**
 * Binary search in the sorted range [fromIndex, toIndex). Returns the index of a match, or
 * -(insertion point + 1) when there is none. With [floor] set, the first of several matching
 * elements is returned.
 */
fun <T> List<T>.binarySearchFloor(
    element: T,
    comparator: Comparator<in T>,
    fromIndex: Int = 0,
    toIndex: Int = size,
    floor: Boolean = false,
): Int {
    var low = fromIndex
    var high = toIndex - 1
    var found = -1
    while (low <= high) {
        val mid = (low + high) ushr 1
        val cmp = comparator.compare(this[mid], element)
        when {
            cmp < 0 -> low = mid + 1
            cmp > 0 -> high = mid - 1
            else -> {
                if (!floor) return mid
                found = mid
                high = mid - 1
            }
        }
    }
    return if (found >= 0) found else -(low + 1)
}
