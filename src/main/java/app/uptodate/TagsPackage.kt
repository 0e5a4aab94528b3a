/*
 * Event carrying a project's tags by id, its taggings grouped by entity type, and a map from
 * bubble id to task id. The bubble, task and plan getters each read one type's group from the
 * multimap on every access.
 */
package app.uptodate

import app.events.Event
import com.google.common.collect.Multimap
import java.util.UUID
import net.cydalio.models.EntityTag
import net.cydalio.models.EntityTagging

data class TagsPackage(
    val projectId: UUID?,
    val entityTagsMap: Map<UUID, EntityTag>,
    val entityTypeToTaggingsMap: Multimap<EntityTagging.Type, EntityTagging>,
    val bubbleIdToTaskIdMap: Map<UUID, UUID>
) : Event {

    /**
     * Guava's Multimap.get returns an empty collection, not null, when a type has no taggings.
     */
    val bubbleTaggings: Collection<EntityTagging>
        get() = entityTypeToTaggingsMap[EntityTagging.Type.BUBBLE]

    val taskTaggings: Collection<EntityTagging>
        get() = entityTypeToTaggingsMap[EntityTagging.Type.TASK]

    val planTaggings: Collection<EntityTagging>
        get() = entityTypeToTaggingsMap[EntityTagging.Type.PLAN]

    override fun toString(): String =
        "UpToDateSortedActiveTagsPackage(projectId=" + projectId +
            ", entityTagsMap=" + entityTagsMap +
            ", entityTypeToTaggingsMap=" + entityTypeToTaggingsMap +
            ", bubbleIdToTaskIdMap=" + bubbleIdToTaskIdMap + ")"
}
