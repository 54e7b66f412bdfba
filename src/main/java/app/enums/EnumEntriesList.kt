/*
 * Exposes an enum values array as a read-only list whose membership and index lookups go straight
 * to the element's ordinal instead of scanning.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) :
    EnumEntries<T>, AbstractList<T>(), Serializable {

    override val size: Int
        get() = entries.size

    override fun contains(element: T): Boolean {
        // Assumes the array is in ordinal order, as values() returns it; then identity at the
        // ordinal slot proves membership, while a value of another enum misses or falls out of
        // range.
        val ordinal = element.ordinal
        return entries.getOrNull(ordinal) === element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element)

    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException()
        }
        return entries[index]
    }
}
