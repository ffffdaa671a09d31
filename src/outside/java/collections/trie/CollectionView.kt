/*
 * Read-only collection over one of two sources chosen by type: 0 treats toCollection as a
 * MapSnapshot and exposes its values by walking the trie, and any other type treats it as a
 * MatchResultHolder and exposes its match groups.
 */
package collections.trie

import regex.MatchResultHolder

class CollectionView(val toCollection: Any?, val type: Int) : AbstractCollection<Any?>() {

    fun getMatchGroup(index: Int): MatchGroup? {
        val match = toCollection as MatchResultHolder
        val matcher = match.matcher
        // A group that did not take part in the match has start -1, so the range's first value is
        // negative and null is returned.
        val range = matcher.start(index) until matcher.end(index)
        if (range.first >= 0) {
            val value = match.matcher.group(index)
            return MatchGroup(value, range)
        }
        return null
    }

    override val size: Int
        get() = when (type) {
            0 -> (toCollection as MapSnapshot<*, *>).size
            else -> (toCollection as MatchResultHolder).matcher.groupCount() + 1
        }

    @Suppress("UNCHECKED_CAST")
    override fun contains(element: Any?): Boolean {
        return when (type) {
            0 -> (toCollection as MapSnapshot<Any?, Any?>).containsValue(element)
            else -> if (element != null && element !is MatchGroup) false else super.contains(element)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun iterator(): Iterator<Any?> {
        return when (type) {
            0 -> (toCollection as MapSnapshot<Any?, Any?>).let { map ->
                TrieValuesIterator(map.root, Array<NodeCursor<Any?, Any?, Any?>>(8) { PathCursor(2) })
            }
            else -> indices.asSequence().map { getMatchGroup(it) }.iterator()
        }
    }

    override fun isEmpty(): Boolean {
        return when (type) {
            1 -> false
            else -> super.isEmpty()
        }
    }

}
