/*
 * Wraps an enum's values array as a read-only EnumEntries list.
 */
package app.enums

fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
