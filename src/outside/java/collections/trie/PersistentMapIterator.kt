/*
 * Mutable iterator over a TrieMapBuilder that checks the builder's modCount on every next call and
 * supports remove. After removing the last returned key from the map, it walks the trie again from
 * the new root with seekKey to put the cursor path back on the key that was due next. It then
 * resyncs expectedModCount so iteration can continue.
 */
package collections.trie

import app.holder.BitUtils
import collections.builder.TrieMapBuilder
import java.util.ConcurrentModificationException

open class PersistentMapIterator<K, V, T>(val map: TrieMapBuilder<K, V>, path: Array<NodeCursor<K, V, T>>) : TrieBaseIterator<K, V, T>(map.root, path), MutableIterator<T> {

    var lastKey: Any? = null
    var canRemove = false
    var expectedModCount = map.modCount

    override fun next(): T {
        if (map.modCount != expectedModCount) throw ConcurrentModificationException()
        if (!hasNext()) throw NoSuchElementException()

        // The key is captured before super.next advances the cursor, so that remove knows which
        // entry was returned.
        lastKey = path[index].buffer[path[index].index]
        canRemove = true

        return super.next()
    }

    fun seekKey(hash: Int, currentNode: TrieNode<K, V>, key: Any?, level: Int) {
        // Beyond level 6 the node holds only data with no bitmap, so the key is found by a linear
        // scan over key/value pairs, stepping by 2.
        if (level * 5 > 30) {
            // last level
            path[level].reset(currentNode.buffer, currentNode.buffer.size, 0)
            while (path[level].buffer[path[level].index] != key) {
                path[level].index += 2
            }
            index = level
        } else {
            // level * 5 is passed as the hash bit offset; for example, level 2 gives 10.
            val mask = 1 shl BitUtils.indexFor(hash, level * 5)
            if (currentNode.hasBit(mask)) {
                // this is a data node
                val dataIndex = currentNode.entryIndex(mask)
                path[level].reset(currentNode.buffer, Integer.bitCount(currentNode.bitmap) * 2, dataIndex)
                index = level
            } else {
                val childIndex = currentNode.childIndex(mask)
                val child = currentNode.childAt(childIndex)
                path[level].reset(currentNode.buffer, Integer.bitCount(currentNode.bitmap) * 2, childIndex)
                seekKey(hash, child, key, level + 1)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun remove() {
        if (!canRemove) throw IllegalStateException()

        if (hasNext()) {
            if (hasNext()) {
                val nextKey = path[index].buffer[path[index].index]
                (map as MutableMap<Any?, Any?>).remove(lastKey)
                seekKey(nextKey?.hashCode() ?: 0, map.root, nextKey, 0)
            } else {
                throw NoSuchElementException()
            }
        } else {
            (map as MutableMap<Any?, Any?>).remove(lastKey)
        }

        lastKey = null

        canRemove = false
        expectedModCount = map.modCount
    }
}
