/*
 * Mutable property reference over the Int flags field of a FunctionFlagsHolder; get returns the
 * value boxed, and set stores any Number after toInt.
 */
package kotlinmetadata.flags

import kotlin.jvm.internal.MutablePropertyReference1Impl
import metadata.FunctionFlagsHolder

class FunctionFlagsRef(owner: Class<*>?, name: String?, signature: String?, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags) {
    override fun get(receiver: Any?): Any = (receiver as FunctionFlagsHolder).flags
    /**
     * A value that is not a Number throws ClassCastException; a Double such as 2.5 is stored as 2.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FunctionFlagsHolder).flags = (value as Number).toInt()
    }

    companion object {
        @JvmField
        val INSTANCE = FunctionFlagsRef(FunctionFlagsHolder::class.java, "flags", "getFlags\$kotlin_metadata()I", 0)
    }
}
