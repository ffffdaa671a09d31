/*
 * An Error signalling that Kotlin reflection is unavailable at runtime; each constructor passes
 * its message, and any cause, on to Error.
 */
package reflection

class ReflectionNotFoundError : Error {
    constructor(): super("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath")

    constructor(message: String) : super(message)

    // The Int argument is ignored
    constructor(message: String?, marker: Int) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
