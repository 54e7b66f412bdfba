/*
 * Looks up Throwable's public addSuppressed(Throwable) method once by reflection, when the object
 * is first used, so callers can invoke it later without further lookup.
 */
package app.throwable

import java.lang.reflect.Method

internal object SuppressedMethodHolder {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val throwableMethods = Throwable::class.java.methods
        var addSuppressed: Method? = null
        for (method in throwableMethods) {
            if (method.name == "addSuppressed") {
                val parameterTypes = method.parameterTypes
                if (
                    parameterTypes.size == 1 &&
                    parameterTypes[0] == Throwable::class.java
                ) {
                    addSuppressed = method
                    break
                }
            }
        }
        // Stays null when no matching method exists, and ThrowableSuppressor then does nothing.
        addSuppressedMethod = addSuppressed

        // getSuppressed is looked up, but the result is not kept
        for (method in throwableMethods) {
            if (method.name == "getSuppressed") {
                break
            }
        }
    }
}
