package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.models.EntityTagging
import org.joda.time.DateTime

/** DAO of EntityTagging; SqlDelightEntityTaggingDaoImpl implements it. */
interface EntityTaggingDao : Dao<EntityTagging, UUID> {
    fun deleteAllEntityTaggingsIn(projectId: UUID): Unit
    fun updateTagIdOfTaggings(fromEntityTagId: UUID, toEntityTagId: UUID): Unit
    fun buildQueryDataForTaskTagIds(taskId: UUID): QueryData<UUID>
    fun findActiveEntityTaggingsFor(entityId: UUID, tagName: String?): List<EntityTagging>
    fun findActiveEntityTaggingsWithExtraInfoIn(projectId: UUID): List<EntityTaggingDao.EntityTaggingWithExtraInfo>
    fun findEntityTaggingsWithExtraInfo(projectId: UUID, geUpdatedAt: DateTime, geDeviceUpdatedAt: DateTime): List<EntityTaggingDao.EntityTaggingWithExtraInfo>
    val tablesInvolvedInEntityTaggingsWithExtraInfoQuery: List<TableName>

    /** A tagging with the id of the task it tags, when it tags a task. */
    data class EntityTaggingWithExtraInfo(val entityTagging: EntityTagging, val taskId: UUID?)
}
