/*
 * Pairs one segment's title with the top-level items listed under it.
 */
package app.objecttree

import app.checkedlist.CheckedExpandableListItem

data class ObjectTreeSegment(
    val title: String,
    val listItems: List<CheckedExpandableListItem>
)
