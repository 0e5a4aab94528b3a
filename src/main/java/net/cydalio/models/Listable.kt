/*
 * Marks a model that can be shown in a list under a display name.
 */
package net.cydalio.models

interface Listable<ID : Any> : Model<ID> {
    val listDisplayName: String
}
