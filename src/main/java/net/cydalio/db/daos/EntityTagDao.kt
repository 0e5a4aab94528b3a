package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.tables.TableName
import net.cydalio.models.EntityTag
import org.joda.time.DateTime

/** DAO of EntityTag; SqlDelightEntityTagDaoImpl implements it. */
interface EntityTagDao : Dao<EntityTag, UUID> {
    fun deleteAllEntityTagsIn(projectId: UUID): Unit
    fun findIdOfActiveTagIfExists(tagName: String, projectId: UUID): UUID?
    fun findActiveEntityTagsIn(projectId: UUID): List<EntityTag>
    fun getEntityTagsWithIds(projectId: UUID, tagIds: List<UUID>): List<EntityTag>
    fun findEntityTags(projectId: UUID, geUpdatedAt: DateTime, geDeviceUpdatedAt: DateTime): List<EntityTag>
    val tablesInvolvedInEntityTagsQuery: List<TableName>
}
