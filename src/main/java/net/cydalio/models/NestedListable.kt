package net.cydalio.models

/**
 * NestedListable is a Listable that can be in a lower tier than other Listables.
 */
interface NestedListable<ID : Any> : Listable<ID> {
    /**
     * The tier number of this item
     */
    val tierNum: Int

    /**
     * True if this listable contains other listable within it, false otherwise
     */
    val hasChildren: Boolean
}
