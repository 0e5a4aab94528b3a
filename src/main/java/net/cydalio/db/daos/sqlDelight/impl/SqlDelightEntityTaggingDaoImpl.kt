/*
 * Implements EntityTaggingDao over SqlDelight table wrappers, where this class only picks the
 * arguments and the table-name lists that go with them. Both extra-info lookups use one table
 * query and differ only in a boolean flag and an optional UpdatedAts bound. Query data for a
 * task's tag ids pairs a deferred select with the names of the three tables it draws on. Apart
 * from the init block, nothing here keeps state or needs calls in a set order.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.impl.lib.UpdatedAts
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.BubblesTable
import net.cydalio.db.tables.sqlDelight.EntityTaggingsTable
import net.cydalio.db.tables.sqlDelight.EntityTagsTable
import net.cydalio.models.EntityTagging
import net.cydalio.models.Model

import org.joda.time.DateTime

/**
 * DAO for entity taggings that hands every call to entityTaggingsTable; bubblesTable and
 * entityTagsTable are used only for their table names.
 */
class SqlDelightEntityTaggingDaoImpl constructor(
    private val bubblesTable: BubblesTable,
    private val entityTaggingsTable: EntityTaggingsTable,
    private val entityTagsTable: EntityTagsTable
) : Dao<EntityTagging, UUID>, EntityTaggingDao {
    /**
     * Read through entityTaggingsTable on each access, so this DAO always reports the same name as
     * the table it wraps.
     */
    override val tableName: TableName
            get() = entityTaggingsTable.tableName

    /**
     * A read-only list with no initializer; the init block below assigns it exactly once, at
     * construction.
     */
    override val tablesInvolvedInEntityTaggingsWithExtraInfoQuery: List<TableName>

    init {
        // Assigned in init because the list reads tableName, so entityTaggingsTable must
        // already be set; it names the two tables the extra-info queries depend on.
        tablesInvolvedInEntityTaggingsWithExtraInfoQuery = listOf(tableName, bubblesTable.tableName)
    }

    override fun deleteAllEntityTaggingsIn(projectId: UUID) {
        entityTaggingsTable.deleteAllEntityTaggingsIn(projectId)
    }

    /**
     * The plural DAO method maps onto the table's singular updateTagIdOfTagging; which rows move
     * from fromEntityTagId to toEntityTagId is decided by that table call.
     */
    override fun updateTagIdOfTaggings(fromEntityTagId: UUID, toEntityTagId: UUID) {
        entityTaggingsTable.updateTagIdOfTagging(fromEntityTagId, toEntityTagId)
    }

    /**
     * The lambda captures taskId and defers selectTagIdsForTask until QueryData runs it; the table
     * list adds entityTagsTable to the two named in
     * tablesInvolvedInEntityTaggingsWithExtraInfoQuery.
     */
    override fun buildQueryDataForTaskTagIds(taskId: UUID): QueryData<UUID> {
        return QueryData(
            listOf(tableName, bubblesTable.tableName, entityTagsTable.tableName),
            false
        ) { entityTaggingsTable.selectTagIdsForTask(taskId) }
    }

    /**
     * tagName is nullable and is passed to the table unchanged.
     */
    override fun findActiveEntityTaggingsFor(entityId: UUID, tagName: String?): List<EntityTagging> {
        return entityTaggingsTable.selectActiveTaggingsFor(entityId, tagName)
    }

    override fun findActiveEntityTaggingsWithExtraInfoIn(projectId: UUID): List<EntityTaggingDao.EntityTaggingWithExtraInfo> {
        // Passes true for the flag that findEntityTaggingsWithExtraInfo sets to false, and null
        // for the UpdatedAts bound.
        val results = entityTaggingsTable.selectEntityTaggingsWithExtraInfo(projectId, true, null)
        return results
    }

    /**
     * The two timestamps travel together as one UpdatedAts value, with the flag false, unlike the
     * active lookup above.
     */
    override fun findEntityTaggingsWithExtraInfo(projectId: UUID, geUpdatedAt: DateTime, geDeviceUpdatedAt: DateTime): List<EntityTaggingDao.EntityTaggingWithExtraInfo> {
        return entityTaggingsTable.selectEntityTaggingsWithExtraInfo(
            projectId,
            false,
            UpdatedAts(geUpdatedAt, geDeviceUpdatedAt)
        )
    }

    /**
     * The generic Dao operations from here to the end forward one-to-one to entityTaggingsTable,
     * list and single overloads alike.
     */
    override fun delete(models: List<EntityTagging>) {
        entityTaggingsTable.delete(models)
    }

    override fun delete(model: EntityTagging) {
        entityTaggingsTable.delete(model)
    }

    override fun deleteAll() {
        entityTaggingsTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        entityTaggingsTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        entityTaggingsTable.deleteById(id)
    }

    override fun findById(id: UUID): EntityTagging? {
        return entityTaggingsTable.findById(id)
    }

    override fun insert(models: List<EntityTagging>) {
        entityTaggingsTable.insert(models)
    }

    override fun insert(model: EntityTagging) {
        entityTaggingsTable.insert(model)
    }

    override fun insertOrReplace(models: List<EntityTagging>) {
        entityTaggingsTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: EntityTagging) {
        entityTaggingsTable.insertOrReplace(model)
    }

    override fun update(models: List<EntityTagging>) {
        entityTaggingsTable.update(models)
    }

    override fun update(model: EntityTagging) {
        entityTaggingsTable.update(model)
    }

}
