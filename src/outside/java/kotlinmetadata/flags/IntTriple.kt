/*
 * Mutable holder of three Ints built from raw values, from a field signature's first two values
 * plus a chosen third, or as all zeros; a FieldSignatureRef always gets 1 as its third.
 */
package kotlinmetadata.flags

import signatures.FieldSignature
import signatures.FieldSignatureRef

class IntTriple {
  var first: Int
  var second: Int
  var third: Int

  constructor(first: Int, second: Int, third: Int) {
    this.first = first
    this.second = second
    this.third = third
  }

  constructor(field: FieldSignature, value: Int) : this(
    first = field.first,
    second = field.second,
    third = value,
  )

  constructor(field: FieldSignatureRef) : this(field, 1)

  constructor() : this(first = 0, second = 0, third = 0)
}
