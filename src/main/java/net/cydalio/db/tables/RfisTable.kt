/*
 * Wraps the generated RFI queries behind the generic Table contract for Rfi models keyed by UUID.
 * Each write method unpacks every model field into positional arguments and runs the whole batch
 * inside one delegate transaction. If any row throws, the exception leaves the transaction, so the
 * batch is rolled back rather than applied in part. Reads either turn rows back into Rfi through
 * RfisDbModelMapper or return unexecuted Query objects for callers to run or observe.
 */
package net.cydalio.db.tables

import com.squareup.sqldelight.Query
import java.util.UUID
import net.cydalio.db.local.Rfis
import net.cydalio.db.local.RfisQueries
import net.cydalio.db.local.SelectFatRfis
import net.cydalio.db.tables.dbModelMappers.RfisDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Rfi
import org.joda.time.DateTime

@Suppress("unused")
class RfisTable(internal val delegate: RfisQueries) : Table<Rfi, UUID> {

    override val tableName: TableName
        get() = TableName.RFIS

    /**
     * Builds the fat-RFI select but does not run it. Every filter defaults to null, the active
     * flag to true and limit to -1, and all of them pass through unchanged, so the generated query
     * decides how nulls and the limit apply. The Boolean becomes 1L or 0L because the generated
     * function takes a Long; for example, the default true sends 1L.
     */
    fun getQueryForSelectFatRfis(
        projectId: UUID? = null,
        deviceUpdatedAt: DateTime? = null,
        onlyIncludeActiveRfis: Boolean = true,
        currentUserId: Long? = null,
        limit: Long = -1,
        creatorUserId: Long? = null,
        specificRfiId: UUID? = null,
        updatedAt: DateTime? = null): Query<SelectFatRfis> =
            delegate.selectFatRfis(
                currentUserId = currentUserId,
                projectId = projectId,
                creatorUserId = creatorUserId,
                onlyIncludeActiveRfis = if (onlyIncludeActiveRfis) 1L else 0L,
                specificRfiId = specificRfiId,
                updatedAt = updatedAt,
                deviceUpdatedAt = deviceUpdatedAt,
                limit = limit)

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Reduces the models to their ids and reuses deleteById, so deleting by model and deleting by
     * id run the same statement.
     */
    override fun delete(models: List<Rfi>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * Removes the RFI rows of one project through the generated delete-by-project statement.
     */
    fun deleteAllRfisIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * All values are positional, so this argument order must match the parameter order of the
     * generated insert, or values land in the wrong columns.
     */
    override fun insert(models: List<Rfi>) {
        delegate.transaction {
            for (model in models) {
                try {
                    delegate.insert(model.id, model.creatorUserId, model.lastEditorUserId, model.projectId,
                            model.answer, model.name, model.question, model.deletedAt, model.deviceCreatedAt,
                            model.deviceUpdatedAt, model.createdAt, model.updatedAt, model.dueDate, model.rfiNumber,
                            model.assigneeId, model.status, model.impact, model.locationId, model.suggestion,
                            model.impactNotes, model.creatorPmGroupId, model.toPmGroupId, model.lastAnsweredByUserId,
                            model.submittedByUserId, model.companyCode)
                } catch (error: Throwable) {
                    // Logs the model that failed, then rethrows, so the transaction still aborts
                    // and the caller still receives the error.
                    Lumber.e(error, "RfisTable#insert $model")
                    throw error
                }
            }
        }
    }

    /**
     * Uses the same positional list and single transaction as insert, but a failure here
     * propagates without the per-model log entry.
     */
    override fun insertOrReplace(models: List<Rfi>) {
        delegate.transaction {
            for (model in models) {
                delegate.insertOrReplace(model.id, model.creatorUserId, model.lastEditorUserId, model.projectId,
                        model.answer, model.name, model.question, model.deletedAt, model.deviceCreatedAt,
                        model.deviceUpdatedAt, model.createdAt, model.updatedAt, model.dueDate, model.rfiNumber,
                        model.assigneeId, model.status, model.impact, model.locationId, model.suggestion,
                        model.impactNotes, model.creatorPmGroupId, model.toPmGroupId, model.lastAnsweredByUserId,
                        model.submittedByUserId, model.companyCode)
            }
        }
    }

    /**
     * executeAsOneOrNull yields null when no row matches, so a missing id returns null instead of
     * throwing; a found row is mapped through RfisDbModelMapper.
     */
    override fun findById(id: UUID): Rfi? =
            delegate.selectById(id).executeAsOneOrNull()?.let { RfisDbModelMapper.mapToModel(it) }

    override fun update(models: List<Rfi>) {
        delegate.transaction {
            for (model in models) {
                val id = model.id
                // The id is passed last, after the column values, in the position the generated
                // update expects. Shifting any argument would write values into the wrong columns.
                delegate.update(model.creatorUserId, model.lastEditorUserId, model.projectId, model.answer,
                        model.name, model.question, model.deletedAt, model.deviceCreatedAt, model.deviceUpdatedAt,
                        model.createdAt, model.updatedAt, model.dueDate, model.rfiNumber, model.assigneeId,
                        model.status, model.impact, model.locationId, model.suggestion, model.impactNotes,
                        model.creatorPmGroupId, model.toPmGroupId, model.lastAnsweredByUserId,
                        model.submittedByUserId, model.companyCode, id)
            }
        }
    }

    /**
     * Returns an unexecuted query of ids for the given project and user; callers run or observe it
     * themselves.
     */
    fun selectIdsForWatchedRfisForUserInProject(projectId: UUID, userId: Long): Query<UUID> =
            delegate.selectIdsForWatchedRfisForUserInProject(
                    projectId = projectId,
                    userId = userId)

    /**
     * Returns raw Rfis rows rather than mapped Rfi models, as an unexecuted query that callers
     * execute themselves.
     */
    fun selectActiveRfisinTask(projectId: UUID, taskId: UUID): Query<Rfis> =
            delegate.selectActiveRfisinTask(
                    projectId = projectId,
                    taskId = taskId)

}
