/*
 * Mutable property reference over the Int flags field of a ConstructorFlagsHolder; get returns the
 * value boxed, and set narrows any Number with toInt.
 */
package kotlinmetadata.flags

import kotlin.jvm.internal.MutablePropertyReference1Impl
import metadata.ConstructorFlagsHolder

class ConstructorFlagsRef(owner: Class<*>?, name: String?, signature: String?, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags) {
    override fun get(receiver: Any?): Any = (receiver as ConstructorFlagsHolder).flags
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ConstructorFlagsHolder).flags = (value as Number).toInt()
    }

    companion object {
        const val INDEX = 0

        /**
         * Runs once, when the companion object is first initialized, with the holder class, the
         * field name and its getter signature.
         */
        init {
            ConstructorFlagsRef(ConstructorFlagsHolder::class.java, "flags", "getFlags\$kotlin_metadata()I", 0)
        }
    }
}
