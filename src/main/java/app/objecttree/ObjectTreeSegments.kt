/*
 * Turns the indexer's storey and class maps into the two segments the tree shows: storeys at index
 * 0 and classes at index 1. Storey items nest category items, which nest leaf items, while class
 * items nest leaves directly. Only leaves carry a MetaObject id as their id; group nodes use a
 * name or a displayType.
 */
package app.objecttree

import app.checkedlist.CheckedExpandableListItem
import net.cydalio.bim.R
import net.cydalio.models.MetaObject

fun buildSegments(
    stringExtractor: (Int) -> String,
    storeyMap: Map<MetaObject, Map<String, List<MetaObject>>>,
    classMap: Map<String, List<MetaObject>>
): List<ObjectTreeSegment> {
    // Titles are looked up from resource ids through stringExtractor, and the order of this list
    // fixes which segment each selectIndex value shows.
    val segments = listOf(
        ObjectTreeSegment(
            title = stringExtractor(R.string.bim_story),
            listItems = storeyMap.toStoreyListItems()
        ),
        ObjectTreeSegment(
            title = stringExtractor(R.string.bim_class),
            listItems = classMap.toClassListItems()
        )
    )

    return segments
}

private fun Map<String, List<MetaObject>>.toClassListItems(): List<CheckedExpandableListItem> {
    // Keys whose list is empty are dropped, so no class node appears without leaves.
    val classes = filterValues { it.isNotEmpty() }
    return classes.map { (classesName, leaves) ->
        CheckedExpandableListItem(
            id = classesName,
            title = classesName,
            children = leaves.map { leaf ->
                CheckedExpandableListItem(
                    id = leaf.id,
                    title = leaf.name
                )
            }
        )
    }
}

private fun Map<MetaObject, Map<String, List<MetaObject>>>.toStoreyListItems(): List<CheckedExpandableListItem> {
    // The indexer gives every storey an entry, even one with no renderable children, so filtering
    // out empty nested maps drops those storeys here.
    val storeys = filterValues { it.isNotEmpty() }
    return storeys.map { (storey, categories) ->
        CheckedExpandableListItem(
            id = storey.name,
            title = storey.name,
            // Categories = 'Architecture', 'Electrical', 'MEP', etc.
            children = categories.map { (category, items) ->
                CheckedExpandableListItem(
                    id = category,
                    title = category,
                    // Leaf items of this category
                    children = items.map { item ->
                        CheckedExpandableListItem(
                            id = item.id,
                            title = item.name
                        )
                    }
                )
            }
        )
    }
}
