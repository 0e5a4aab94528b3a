package selection

import net.cydalio.models.BimMetadata
import net.cydalio.models.MetaObject

/**
 * Looks up what the model's metadata holds for a picked entity.
 */
object SelectionFinder {

    /**
     * The meta objects whose id is [entityId] (the name the model gives the picked entity);
     * empty when the metadata has none.
     */
    fun findMatches(entityId: String, metadata: BimMetadata): List<MetaObject> =
        metadata.metaObjects.orEmpty().filter { it.id == entityId }
}
