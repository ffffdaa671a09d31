package com.valsafen.android.internal.util

object CollectionUtils {
    /**
     * Index at which [item] is inserted to keep the sorted [list] sorted. Items comparing equal
     * to it stay in front, so equal items keep their insertion order.
     */
    @JvmStatic
    fun <T> binarySearchInsertIndex(list: List<T>, item: T, comparator: Comparator<in T>): Int {
        var low = 0
        var high = list.size
        while (low < high) {
            val mid = (low + high) ushr 1
            if (comparator.compare(list[mid], item) <= 0) {
                low = mid + 1
            } else {
                high = mid
            }
        }
        return low
    }
}
