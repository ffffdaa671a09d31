/*
 * Supplies lazy-list items through the interface it implements. The count and content type come
 * from key; the key for an index comes first from the cached key array in intervals, then from
 * key. e composes one item inside a restartable group and stores a J_2 built from its own
 * arguments in the current scope. Equality and hashing both depend only on key, so two providers
 * sharing key are interchangeable as map keys.
 */
package compose.lazy

import B.J_2
import I.c_2
import I.h_2
import I.w_2
import K.z_2
import X.u0_2

class LazyItemProvider(
    val state: w_2,
    val key: h_2,
    val content: c_2,
    val intervals: C0.a_2
) : z_2 {
    override fun a(): Int = key.k().b

    // A key cached in the index map wins over the one from the interval content.
    override fun b(index: Int): Any? {
        val keyIndexMap = intervals
        // The cached array covers indices b until b plus its size; with b = 10 and five keys,
        // index 12 reads keys[2], while index 9 or 15 falls back to key.l.
        val offset = index - keyIndexMap.b
        var cached: Any? = null
        if (offset >= 0) {
            val keys = keyIndexMap.d as Array<*>
            if (offset < keys.size) {
                cached = keys[offset]
            }
        }
        return cached ?: key.l(index)
    }

    override fun c(index: Int): Any? = key.j(index)
    override fun d(o: Any): Int = intervals.i(o)

    // Composes the item inside a restartable group that is skipped when nothing changed.
    override fun e(index: Int, itemKey: Any?, composer: X.n_2, changed: Int) {
        val composerImpl = composer as X.s_2
        composerImpl.f0(-462424778)
        // Each input contributes one of two bits: 4 or 2 for index, 32 or 16 for itemKey, 256 or
        // 128 for this provider, merged with the caller's changed flags.
        val dirty = (if (composerImpl.e(index)) 4 else 2) or changed or
            (if (composerImpl.i(itemKey)) 32 else 16) or
            (if (composerImpl.g(this)) 256 else 128)
        // The mask 0x93 keeps bits 1, 2, 16 and 128, so the second argument is false only when 2,
        // 16 and 128 are all set and bit 1 is clear.
        if (composerImpl.V(dirty and 1, (dirty and 0x93) != 146)) {
            K.m.b(
                itemKey, index, state.r,
                f0.h_2.c(-824725566, D5.b_2(index, 2, this), composerImpl), composerImpl,
                (dirty shr 3 and 0xe) or 0xc00 or (dirty shl 3 and 0x70)
            )
        } else {
            composerImpl.Y()
        }
        val scope: u0_2? = composerImpl.u()
        if (scope != null) {
            // The J_2 keeps this provider and the original changed value rather than dirty.
            scope.d = J_2(this, index, itemKey, changed, 1)
        }
    }

    override fun hashCode(): Int = key.hashCode()
    override fun equals(other: Any?) = (other as? LazyItemProvider)?.key == key
}
