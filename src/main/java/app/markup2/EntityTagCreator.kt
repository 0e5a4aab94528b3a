/*
 * Turns a list of tag names into sync changes that attach those tags to a plan, task or bubble,
 * and creates any tag that is not yet active in the project. The public methods choose the entity
 * type and call buildTaggings, which cleans each name, asks the DAOs what already exists, and
 * emits either a new tag plus its tagging or a tagging alone. Every change carries the user,
 * device time and batch number given to the constructor. Nothing is written here; callers apply
 * the returned list.
 */
package app.markup2

import events.EntityTagSync
import events.EntityTaggingSync
import events.SyncChange
import net.cydalio.app.lib.utils.AutocompleteUtils
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.models.EntityTag
import net.cydalio.models.EntityTagging
import org.joda.time.DateTime
import java.util.LinkedList
import java.util.UUID

class EntityTagCreator(private val tagNames: List<String>,
                       private val projectId: UUID,
                       private val userId: Long,
                       private val currentDateTime: DateTime,
                       private val apiBatchNumber: Long,
                       private val entityTagDao: EntityTagDao,
                       private val entityTaggingDao: EntityTaggingDao) {

    /**
     * Takes the tag id from the first tagging-create in the list, so at most one extra tagging is
     * added; with new names "A" and "B" only A's tag is reused. If the list holds no tagging
     * because every name was skipped or already attached, the same list comes back unchanged.
     */
    private fun addTaggingIfPresent(taggings: List<SyncChange>, entityType: EntityTagging.Type, entityId: UUID): List<SyncChange> {
        val entityTagId = findTagging(taggings)?.entityTagId ?: return taggings
        return taggings + createTagging(entityTagId, entityType, entityId)
    }

    /**
     * Names that AutocompleteUtils.applyTransform maps to null are dropped. A surviving name takes
     * one of three paths: an unknown tag gives two changes, a known tag already on this entity
     * gives none, and a known tag not yet on the entity gives one tagging.
     */
    private fun buildTaggings(entityType: EntityTagging.Type, entityId: UUID): List<SyncChange> {
        val syncChanges = LinkedList<SyncChange>()

        for (name in tagNames) {
            val nameTrimmed = AutocompleteUtils.applyTransform(name) ?: continue
            val existingTagId = entityTagDao.findIdOfActiveTagIfExists(nameTrimmed, projectId)

            if (existingTagId == null) {
               syncChanges.addAll(newTagAndTagging(nameTrimmed, entityType, entityId))
            } else {
                // The lookup is by entity id and cleaned name, so calling again with the same
                // names emits no second tagging.
                val existingtagging = entityTaggingDao.findActiveEntityTaggingsFor(entityId, nameTrimmed)
                if (existingtagging.isNotEmpty()) {
                    continue;
                }
                syncChanges.add(createTagging(existingTagId, entityType, entityId))
            }
        }

        return syncChanges
    }

    /**
     * The tag-create goes into the list before the tagging that refers to its fresh id. Server
     * timestamps stay null and only the device times are set.
     */
    private fun newTagAndTagging(validTagName: String, entityType: EntityTagging.Type, entityId: UUID): List<SyncChange> {
        val syncChanges = LinkedList<SyncChange>()
        val entityTag = EntityTag(id = UUID.randomUUID(), name = validTagName,
                projectId = projectId, creatorUserId = userId, lastEditorUserId = userId,
                createdAt = null, updatedAt = null, deviceCreatedAt = currentDateTime,
                deviceUpdatedAt = currentDateTime, deletedAt = null)
        syncChanges.add(EntityTagSync.EntityTagCreate(entityTag, userId, apiBatchNumber))
        syncChanges.add(createTagging(entityTag.id, entityType, entityId))
        return syncChanges
    }

    private fun createTagging(entityTagId: UUID, entityType: EntityTagging.Type, entityId: UUID): SyncChange {
        val tagging = EntityTagging(id = UUID.randomUUID(), projectId = projectId, entityTagId = entityTagId,
                entityId = entityId, entityType = entityType, creatorUserId = userId,
                lastEditorUserId = userId, createdAt = null, updatedAt = null,
                deviceCreatedAt = currentDateTime, deviceUpdatedAt = currentDateTime,
                deletedAt = null)
        return EntityTaggingSync.EntityTaggingCreate(tagging, userId, apiBatchNumber)
    }

    /**
     * Returns the first EntityTaggingCreate in list order and skips tag-create entries, or null
     * when there is none.
     */
    private fun findTagging(changes : List<SyncChange>) : EntityTagging? {
        for (t in changes) {
            if (t is EntityTaggingSync.EntityTaggingCreate) {
                return  t.entityTagging
            }
        }
        return null
    }

    fun forPlan(planId: UUID): List<SyncChange> {
        return buildTaggings(EntityTagging.Type.PLAN, planId)
    }

    fun forTask(taskId: UUID) : List<SyncChange> {
        return buildTaggings(EntityTagging.Type.TASK, taskId)
    }

    /**
     * The bubble's changes come first; the task then shares only the first tag found among them.
     */
    fun forTaskInBubble(taskId: UUID, bubbleID: UUID): List<SyncChange> {
        val bubblesTaggings = buildTaggings(EntityTagging.Type.BUBBLE, bubbleID)
        return addTaggingIfPresent(bubblesTaggings, EntityTagging.Type.TASK, taskId)
    }
}
