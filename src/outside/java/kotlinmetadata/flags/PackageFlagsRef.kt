/*
 * Mutable property reference over the Int flags field of a PackageFlagsHolder; get returns the
 * value boxed, and set stores any Number after toInt.
 */
package kotlinmetadata.flags

import kotlin.jvm.internal.MutablePropertyReference1Impl
import metadata.PackageFlagsHolder

class PackageFlagsRef(owner: Class<*>?, name: String?, signature: String?, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags) {
    override fun get(receiver: Any?): Any = (receiver as PackageFlagsHolder).flags
    override fun set(receiver: Any?, value: Any?) {
        (receiver as PackageFlagsHolder).flags = (value as Number).toInt()
    }

    companion object {
        const val INDEX = 0

        init {
            // Runs once, when the companion object is first initialized, with the holder class,
            // field name and getter signature.
            PackageFlagsRef(PackageFlagsHolder::class.java, "flags", "getFlags\$kotlin_metadata()I", 0)
        }
    }
}
