/*
 * Value holder for a fragment's name, level and root view hash code, compared by value.
 */
package sdk.pendo.io.fragments

data class FragmentInfo(
    val fragmentName: String,
    val fragmentLevel: Int,
    val rootViewHashCode: Int
)
