/*
 * Serves entity tagging lookups and writes, and declares which table names each query reads. Both
 * extra-info lookups share one table call, choosing with a flag and an optional UpdatedAts between
 * active-only results for a project and results bounded by two timestamps. The task tag query is
 * wrapped in QueryData with its table names, so the select runs only when that lambda is later
 * called.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.UpdatedAts
import net.cydalio.db.tables.BubblesTable
import net.cydalio.db.tables.EntityTaggingsTable
import net.cydalio.db.tables.EntityTagsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.EntityTagging

import org.joda.time.DateTime

/**
 * Data access for entity taggings; every call is passed straight to EntityTaggingsTable, with
 * bubbles and tags tables held only for their table names.
 */
internal class EntityTaggingDaoImpl(
    private val bubblesTable: BubblesTable,
    private val entityTaggingsTable: EntityTaggingsTable,
    private val entityTagsTable: EntityTagsTable
) : EntityTaggingDao, Dao<EntityTagging, UUID> {

    /**
     * The name comes from the taggings table on each read, so this DAO reports the same name as
     * the table it forwards to.
     */
    override val tableName: TableName get() = entityTaggingsTable.tableName

    /**
     * Holds the taggings and bubbles table names, in that order; the tags table, which the task
     * query also lists, is not included here.
     */
    override val tablesInvolvedInEntityTaggingsWithExtraInfoQuery = listOf(entityTaggingsTable.tableName, bubblesTable.tableName)

    /**
     * A null tagName is passed through unchanged, so any handling of a missing name is left to the
     * table call.
     */
    override fun findActiveEntityTaggingsFor(entityId: UUID, tagName: String?) = entityTaggingsTable.selectActiveTaggingsFor(entityId, tagName)

    /**
     * Passes true and no UpdatedAts, so the shared extra-info select gets the active flag set and
     * no time bounds.
     */
    override fun findActiveEntityTaggingsWithExtraInfoIn(projectId: UUID) = entityTaggingsTable.selectEntityTaggingsWithExtraInfo(projectId, true, null)

    /**
     * Passes false for the flag and packs both lower bounds into one UpdatedAts, in updated-at
     * then device-updated-at order.
     */
    override fun findEntityTaggingsWithExtraInfo(projectId: UUID, geUpdatedAt: DateTime, geDeviceUpdatedAt: DateTime) = entityTaggingsTable.selectEntityTaggingsWithExtraInfo(projectId, false, UpdatedAts(geUpdatedAt, geDeviceUpdatedAt))

    /**
     * Lists three tables, one more than the extra-info list, adding the tags table; the select
     * sits in a lambda, so building QueryData does not run it.
     */
    override fun buildQueryDataForTaskTagIds(taskId: UUID) = QueryData(listOf(entityTaggingsTable.tableName, bubblesTable.tableName, entityTagsTable.tableName), false) { entityTaggingsTable.selectTagIdsForTask(taskId) }

    /**
     * Argument order matters: the tag id being replaced comes first and its replacement second.
     */
    override fun updateTagIdOfTaggings(fromEntityTagId: UUID, toEntityTagId: UUID) = entityTaggingsTable.updateTagIdOfTagging(fromEntityTagId, toEntityTagId)

    override fun deleteAllEntityTaggingsIn(projectId: UUID) = entityTaggingsTable.deleteAllEntityTaggingsIn(projectId)

    override fun deleteAll() = entityTaggingsTable.deleteAll()

    override fun findById(id: UUID) = entityTaggingsTable.findById(id)

    /**
     * Each write has a list and a single-item overload, and each overload forwards to the matching
     * table overload.
     */
    override fun deleteById(ids: List<UUID>) = entityTaggingsTable.deleteById(ids)

    override fun delete(models: List<EntityTagging>) = entityTaggingsTable.delete(models)

    override fun insertOrReplace(models: List<EntityTagging>) = entityTaggingsTable.insertOrReplace(models)

    override fun insert(models: List<EntityTagging>) = entityTaggingsTable.insert(models)

    override fun update(models: List<EntityTagging>) = entityTaggingsTable.update(models)

    override fun deleteById(id: UUID) = entityTaggingsTable.deleteById(id)

    override fun delete(model: EntityTagging) = entityTaggingsTable.delete(model)

    override fun insertOrReplace(model: EntityTagging) = entityTaggingsTable.insertOrReplace(model)

    override fun insert(model: EntityTagging) = entityTaggingsTable.insert(model)

    override fun update(model: EntityTagging) = entityTaggingsTable.update(model)
}
