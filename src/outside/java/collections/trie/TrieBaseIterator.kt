package collections.trie

/**
 * Holds one cursor per trie level, path[0] for the root. Reaching level 6 fills path[7], so eight
 * cursors are required.
 */
abstract class TrieBaseIterator<K, V, T>(root: TrieNode<K, V>, val path: Array<NodeCursor<K, V, T>>) : Iterator<T> {
    var hasMore: Boolean = true
    var index: Int = 0

    init {
        // Length covers only the data slots, two per entry (key, value); child nodes follow. A
        // bitmap with 3 bits gives length 6, with children from index 6.
        path[0].reset(root.buffer, Integer.bitCount(root.bitmap) * 2, 0)
        index = 0
        advance()
    }

    fun advance() {
        var nextIndex = index

        // A cursor still inside its data range already points at the next element.
        if (path[nextIndex].index < path[nextIndex].length) {
            // this iterator is at data, return it
            return
        }

        while (nextIndex > -1) {
            var result = findNextIndex(nextIndex)

            // Past the data but before the buffer end, the slot holds a child node.
            if (result == -1 && path[nextIndex].index < path[nextIndex].buffer.size) {
                // we're at a node, need to go a level deeper
                path[nextIndex].index += 1
                result = findNextIndex(nextIndex)
            }

            if (result != -1) {
                // we found a node
                this.index = result
                return
            } else {
                if (nextIndex > 0) {
                    // we're at the end of this node, back out to the parent and try again.
                    path[nextIndex - 1].index += 1
                }
                // we're at the end of this node, back out and try again
                path[nextIndex].reset(TrieNode.EMPTY.buffer, 0, 0)
                nextIndex -= 1
            }
        }

        // there are no more items
        hasMore = false
    }

    fun findNextIndex(index: Int): Int {
        if (path[index].index < path[index].length) return index

        val last = path[index]
        if (last.index < last.buffer.size) {
            @Suppress("UNCHECKED_CAST")
            val value = last.buffer[last.index] as TrieNode<K, V>

            // Level-7 nodes hold only key/value pairs, so their whole buffer is data.
            if (index == 6) {
                // last node, all data
                path[index + 1].reset(value.buffer, value.buffer.size, 0)
            } else {
                // non-last node
                path[index + 1].reset(value.buffer, Integer.bitCount(value.bitmap) * 2, 0)
            }

            return findNextIndex(index + 1)
        }
        return -1 // -1 means that we didn't find a node index
    }

    final override fun hasNext(): Boolean {
        return hasMore
    }

    override fun next(): T {
        if (!hasMore) {
            throw NoSuchElementException()
        }

        // Reads the element before advance() moves the cursor past it.
        val result = path[index].next()
        advance()

        return result
    }
}
