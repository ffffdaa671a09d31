/*
 * Mutable property reference over the Int flags field of a FlagsHolder; set narrows any Number
 * with toInt, so 7L is stored as 7.
 */
package kotlinmetadata.flags

import kotlin.jvm.internal.MutablePropertyReference1Impl
import metadata.FlagsHolder

class FlagsRef(owner: Class<*>?, name: String?, signature: String?, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags) {
    override fun get(receiver: Any?): Any = (receiver as FlagsHolder).flags
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FlagsHolder).flags = (value as Number).toInt()
    }

    companion object {
        @JvmField
        val INSTANCE = FlagsRef(FlagsHolder::class.java, "flags", "getFlags\$kotlin_metadata()I", 0)
    }
}
