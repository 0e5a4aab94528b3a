package app.objecttree

import net.cydalio.models.MetaObject

// Non-Composable class for indexing MetaObjects
// Takes in a list of metaObjects (expected to be not null), and executes 2 indexing invoked thru the index() fn.
// 1) indexByStorey() - populates storeyMap, a map of storey objects - with corresponding children (which map to their own list of children)
//    <storey, <storeyChildType, List<children>>> where children are filtered from metaObjects and storeyChildType is based on displayType.
//    Therefore, the length of displayTypes depends on the number of unique displayTypes found on that storey.
//    E.g. the following:
//      <7th floor, <"Architecture", List<7thFloorArchList>, "Electrical", List<7thFloorElecList>>.
//    Still assuming the same 7th floor, if it has no data points with displayType Plumbing, there will be no corresponding
//    "Plumbing" key found in its nested map.
// 2) indexClasses() - populates classMap, a map of classes - with associated children mapping to their own list of children
//    <class, List<children>> where children are filtered from metaObjects
//
// Note: Only objects accepted by isObjectRenderable are added to the maps.
class ObjectTreeIndexer {
    /**
     * Keys are storey objects themselves, so lookups rely on MetaObject equality; each storey gets
     * an empty nested map even if nothing renders under it.
     */
    val storeyMap = mutableMapOf<MetaObject, MutableMap<String, MutableList<MetaObject>>>()
    val classMap = mutableMapOf<String, MutableList<MetaObject>>()

    // Create classMap - key is displayType, value is list of associated MetaObjects - created after storeyMap
    private fun indexClasses(
        metaObjects: List<MetaObject>,
        isObjectRenderable: (String) -> Boolean
    ) {
        // Get list of classes, where parent isn't null
        metaObjects
            .filter { it.isClass && it.parent != null }
            .forEach { metaObject ->
                if (isObjectRenderable(metaObject.id)) {
                    // GroupType based on displayType of MetaObject
                    classMap.putIfAbsent(metaObject.displayType, mutableListOf())
                    // putIfAbsent above guarantees the list exists, so this add never lands on
                    // null.
                    classMap[metaObject.displayType]?.add(metaObject)
                }
            }
    }

    // Create storeyMap - key is storey and value is mapping of storey to nested map, <displayType, List<children>>
    private fun indexByStorey(
        metaObjects: List<MetaObject>,
        isObjectRenderable: (String) -> Boolean
    ) {
        // Create metaObjectMap - <id, MetaObject>
        val metaObjectMap = metaObjects.associateBy { it.id }
        // Create new hierarchy mapping storeys to their corresponding children
        // Get list of storeys - filter for MetaObject objects that are storeys
        val storeyList: List<MetaObject> = metaObjects
            .filter { it.isStorey }

        // Initialize groupType of each storey (key) to their own group of displayTypes
        storeyList.forEach {
            // Storeys are seeded before children are walked, so a child whose resolved storey is
            // not in this list is silently dropped.
            storeyMap[it] = mutableMapOf()
            // A storey resolves to itself, which lets resolveStorey stop early for anything
            // already cached below it.
            it.storey = it
        }

        // Indexed MetaObject children by storey level (top)
        metaObjects.filter { it.isClass && it.parent != null }.forEach { metaObject ->
            // Some MetaObjects don't get indexed, so account for null pointers
            val storey = metaObject.parent?.let { parent ->
                resolveStorey(metaObjectMap, parent)
            }

            // Storey is recorded even for objects that are not renderable, so later lookups
            // through them still hit the cache.
            metaObject.storey = storey
            if (isObjectRenderable(metaObject.id)) {
                // Map corresponding storey to displayType
                // displayType is the grouping level associated with MetaObjects, populated with their corresponding children
                storey?.let { parentStorey ->
                    storeyMap[parentStorey]?.let { storeyChildMap ->
                        storeyChildMap.putIfAbsent(metaObject.displayType, mutableListOf())
                        // Insertion order of displayTypes follows the order objects appear in
                        // metaObjects.
                        storeyChildMap[metaObject.displayType]?.add(metaObject)
                    }
                }
            }
        }
    }

    /**
     * Walks up parent ids until a storey is found, caching the result on every object passed. An
     * unknown id or a chain with no storey yields null. A parent cycle with no storey would
     * recurse without end.
     */
    private fun resolveStorey(
        objectMap: Map<String, MetaObject>,
        id: String?,
    ): MetaObject? {
        val metaObject = id?.let { objectMap[id] }
        if (metaObject == null) return null
        if (metaObject.isStorey) return metaObject

        // A cached storey short-circuits the walk; the null case is retried on every call, since
        // null is never distinguishable from "not yet resolved".
        val resolvedStorey = metaObject.storey ?: resolveStorey(objectMap, metaObject.parent)
        metaObject.storey = resolvedStorey
        return resolvedStorey
    }

    /**
     * Maps are never cleared, so calling this twice on the same indexer appends duplicates to
     * existing lists.
     */
    fun index(
        metaObjects: List<MetaObject>,
        isObjectRenderable: (String) -> Boolean
    ) {
        // Must run before indexClasses only for the storey caching; the class map itself does not
        // read storey.
        indexByStorey(metaObjects, isObjectRenderable)
        indexClasses(metaObjects, isObjectRenderable)
    }
}
