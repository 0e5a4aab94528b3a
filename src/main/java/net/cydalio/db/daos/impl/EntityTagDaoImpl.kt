/*
 * Adapts an EntityTagsTable to EntityTagDao within a project. Generic Dao operations are delegated
 * to the table. Each lookup forwards its project id, tag name, id list or timestamps unchanged,
 * and any filtering happens inside the table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.tables.EntityTagsTable
import net.cydalio.models.EntityTag

import org.joda.time.DateTime

class EntityTagDaoImpl(private val entityTagsTable: EntityTagsTable) : EntityTagDao, Dao<EntityTag, UUID> by (entityTagsTable as Dao<EntityTag, UUID>) {
    /**
     * Built once at construction. It holds just this table's name, for callers that need the
     * tables an entity-tag query reads.
     */
    override val tablesInvolvedInEntityTagsQuery = listOf(entityTagsTable.tableName)

    override fun deleteAllEntityTagsIn(projectId: UUID) {
        entityTagsTable.deleteAllEntityTagsIn(projectId)
    }

    override fun findIdOfActiveTagIfExists(tagName: String, projectId: UUID): UUID? {
        return entityTagsTable.findIdOfActiveTagIfExists(tagName, projectId)
    }

    /**
     * This delegates to the table method that has "Active" in its name, even though the Dao method
     * name lacks it.
     */
    override fun getEntityTagsWithIds(projectId: UUID, tagIds: List<UUID>): List<EntityTag> {
        return entityTagsTable.findActiveEntityTags(projectId, tagIds)
    }

    override fun findActiveEntityTagsIn(projectId: UUID): List<EntityTag> {
        return entityTagsTable.findActiveEntityTagsIn(projectId)
    }

    /**
     * Both timestamps pass through unchanged, and the table decides how they bound the returned
     * tags.
     */
    override fun findEntityTags(projectId: UUID, geUpdatedAt: DateTime, geDeviceUpdatedAt: DateTime): List<EntityTag> {
        return entityTagsTable.findEntityTags(projectId, geUpdatedAt, geDeviceUpdatedAt)
    }
}
