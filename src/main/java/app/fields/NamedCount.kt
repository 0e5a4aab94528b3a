/*
 * Immutable name–count pair; not a data class, so equality is by identity.
 */
package app.fields

class NamedCount(
    val name: String,
    val count: Int,
)
