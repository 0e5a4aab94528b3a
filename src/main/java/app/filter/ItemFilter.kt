/*
 * One filtering step that maps an adapter item list to a filtered list; as a fun interface, it can
 * be given as a lambda.
 */
package app.filter

import adapter.AdapterItem

fun interface ItemFilter {
    fun filter(adapterItems: List<AdapterItem<*>>): List<AdapterItem<*>>
}
