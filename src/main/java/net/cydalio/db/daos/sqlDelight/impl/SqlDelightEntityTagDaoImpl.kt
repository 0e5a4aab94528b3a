/*
 * Exposes EntityTagsTable as an EntityTagDao. Dao operations are delegated to the table. The
 * tag-specific lookups pass their arguments by name to the matching table queries. It also
 * publishes the table names involved in the tag queries.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.EntityTagsTable
import net.cydalio.models.EntityTag

import org.joda.time.DateTime

class SqlDelightEntityTagDaoImpl(private val entityTagsTable: EntityTagsTable) : Dao<EntityTag, UUID> by entityTagsTable, EntityTagDao {

    /**
     * This is built once at construction from the table's own name, so it is always a one-element
     * list.
     */
    override val tablesInvolvedInEntityTagsQuery: List<TableName> = listOf(entityTagsTable.tableName)

    override fun deleteAllEntityTagsIn(projectId: UUID) {
        entityTagsTable.deleteAllEntityTagsIn(projectId)
    }

    override fun findIdOfActiveTagIfExists(tagName: String, projectId: UUID) =
        entityTagsTable.findIdOfActiveTagIfExists(tagName = tagName, projectId = projectId)

    override fun findActiveEntityTagsIn(projectId: UUID) =
        entityTagsTable.findActiveEntityTagsIn(projectId = projectId)

    /**
     * This forwards to the table's findActiveEntityTags rather than to a plain lookup by id.
     */
    override fun getEntityTagsWithIds(projectId: UUID, tagIds: List<UUID>): List<EntityTag> =
        entityTagsTable.findActiveEntityTags(projectId = projectId, tagIds = tagIds)

    /**
     * Both lower-bound timestamps are passed through as given. How they combine is decided by the
     * table query.
     */
    override fun findEntityTags(projectId: UUID, geUpdatedAt: DateTime, geDeviceUpdatedAt: DateTime): List<EntityTag> =
        entityTagsTable.findEntityTags(projectId = projectId, geUpdatedAt = geUpdatedAt, geDeviceUpdatedAt = geDeviceUpdatedAt)
}
