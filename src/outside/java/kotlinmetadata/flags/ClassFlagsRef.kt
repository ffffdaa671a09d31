/*
 * Mutable property reference over the Int flags field of a ClassFlagsHolder; get returns the value
 * boxed, and set stores any Number after toInt.
 */
package kotlinmetadata.flags

import kotlin.jvm.internal.MutablePropertyReference1Impl
import metadata.ClassFlagsHolder

class ClassFlagsRef(owner: Class<*>?, name: String?, signature: String?, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags) {
    override fun get(receiver: Any?): Any = (receiver as ClassFlagsHolder).flags
    /**
     * A Double such as 3.9 is stored as 3, and a value that is not a Number throws
     * ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ClassFlagsHolder).flags = (value as Number).toInt()
    }

    companion object {
        const val INDEX = 0

        init {
            ClassFlagsRef(ClassFlagsHolder::class.java, "flags", "getFlags\$kotlin_metadata()I", 0)
        }
    }
}
