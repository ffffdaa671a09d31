/*
 * Map entry whose equality, hash code and text follow the Map.Entry contract only when type is 0;
 * any other type falls back to identity equality, identity hash and the default object string.
 */
package collections.trie

open class MapEntry(val type: Int, final override val key: Any?, override val value: Any?) : Map.Entry<Any?, Any?> {

    override fun equals(other: Any?): Boolean {
        return when (type) {
            0 -> {
                val entry = other as? Map.Entry<*, *>
                entry != null && entry.key == key && entry.value == value
            }
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int = when (type) {
        0 -> (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)
        else -> super.hashCode()
    }

    override fun toString(): String = when (type) {
        0 -> "$key=$value"
        else -> super.toString()
    }
}
