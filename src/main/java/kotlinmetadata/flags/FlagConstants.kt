/*
 * Abstract property-reference base with a null owner, name and signature; each of its four
 * companion flag constants is 0.
 */
package kotlinmetadata.flags

import kotlin.jvm.internal.MutablePropertyReference1Impl

abstract class FlagConstants protected constructor() : MutablePropertyReference1Impl(null, null, null, 0) {
  companion object {
    const val FLAGS_NONE = 0
    const val FLAGS_DEFAULT = 0
    const val FLAGS_INLINE = 0
    const val FLAGS_ALL = 0
  }
}
