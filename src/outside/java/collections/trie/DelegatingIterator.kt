/*
 * Wraps one of three sources behind a single MutableIterator, with type recording which one: 0
 * walks a TrieMapBuilder's entries and supports removal, 1 walks an array, and 2 walks an
 * ElementSet's elements; types 1 and 2 reject remove.
 */
package collections.trie

import collections.builder.TrieMapBuilder
import elements.ElementSet
import elements.SetElement

class DelegatingIterator<out T> : MutableIterator<T> {
    val type: Int
    val delegate: Iterator<*>

    constructor(map: TrieMapBuilder<Any?, Any?>) {
        type = 0
        // Eight path cursors, one for each trie level, each built with a reference to this
        // iterator.
        delegate = PersistentMapIterator(map, Array<NodeCursor<Any?, Any?, Map.Entry<Any?, Any?>>>(8) { DelegatingNodeCursor(this) })
    }

    constructor(set: ElementSet) {
        type = 2
        delegate = set.elements.iterator()
    }

    constructor(array: Array<Any?>) {
        type = 1
        delegate = array.iterator()
    }

    override fun hasNext(): Boolean {
        return when (type) {
            0 -> (delegate as PersistentMapIterator<*, *, *>).hasNext()
            1 -> delegate.hasNext()
            else -> delegate.hasNext()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): T {
        return when (type) {
            // The element is cast to Map.Entry for type 0 and to SetElement for type 2 before the
            // unchecked cast to T, so a mismatched element fails here.
            0 -> (delegate as PersistentMapIterator<*, *, *>).next() as Map.Entry<*, *>
            1 -> delegate.next()
            else -> delegate.next() as SetElement
        } as T
    }

    override fun remove() {
        when (type) {
            0 -> (delegate as PersistentMapIterator<*, *, *>).remove()
            1 -> throw UnsupportedOperationException()
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
