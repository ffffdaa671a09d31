/*
 * Orders integrations by ascending type priority number, so two integrations of the same type
 * compare as equal.
 */
package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration

internal class PriorityComparator : Comparator<Integration> {
    override fun compare(left: Integration, right: Integration): Int {
        return left.type.priority.compareTo(right.type.priority)
    }
}
