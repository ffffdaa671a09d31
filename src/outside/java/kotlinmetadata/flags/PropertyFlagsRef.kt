/*
 * Mutable property reference over the Int flags field of a PropertyFlagsHolder; get returns the
 * value boxed, and set stores any Number after toInt.
 */
package kotlinmetadata.flags

import kotlin.jvm.internal.MutablePropertyReference1Impl
import metadata.PropertyFlagsHolder

class PropertyFlagsRef(owner: Class<*>?, name: String?, signature: String?, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags) {
    override fun get(receiver: Any?): Any = (receiver as PropertyFlagsHolder).flags
    /**
     * A value that is not a Number throws ClassCastException; a Long such as 5L is stored as 5.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as PropertyFlagsHolder).flags = (value as Number).toInt()
    }

    companion object {
        const val INDEX = 0

        init {
            PropertyFlagsRef(PropertyFlagsHolder::class.java, "flags", "getFlags\$kotlin_metadata()I", 0)
        }
    }
}
