/*
 * Persists Rfi models through the generated RfisQueries delegate, following the shared Table
 * contract keyed by UUID, and adds project-scoped queries on top. Batch inserts, replaces and
 * updates each run in one delegate transaction, so an exception on any model rolls the batch back,
 * and all three bind fields by named arguments. Deleting by model reduces to a list of ids before
 * reaching the delegate. Single lookups and task queries map rows through RfisDbModelMapper. The
 * fat-RFI query is handed back unexecuted and unmapped, and the watched-ids query returns bare
 * UUIDs.
 */
package net.cydalio.db.tables.sqlDelight

import com.squareup.sqldelight.Query

import java.util.UUID

import net.cydalio.db.local.RfisQueries
import net.cydalio.db.local.SelectFatRfis
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RfisDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Rfi

import org.joda.time.DateTime

class RfisTable(private val delegate: RfisQueries) : Table<Rfi, UUID> {
    override val tableName: TableName = TableName.RFIS
    /**
     * Named arguments tie each field to its column, so the order here need not follow the SQL.
     * This path uses the plain insert rather than insertOrReplace.
     */
    override fun insert(models: List<Rfi>) {
        delegate.transaction {
            models.forEach { rfi ->
                try {
                    delegate.insert(
                        id = rfi.id,
                        creator_user_id = rfi.creatorUserId,
                        last_editor_user_id = rfi.lastEditorUserId,
                        project_id = rfi.projectId,
                        answer = rfi.answer,
                        name = rfi.name,
                        question = rfi.question,
                        deleted_at = rfi.deletedAt,
                        device_created_at = rfi.deviceCreatedAt,
                        device_updated_at = rfi.deviceUpdatedAt,
                        created_at = rfi.createdAt,
                        updated_at = rfi.updatedAt,
                        due_date = rfi.dueDate,
                        rfi_number = rfi.rfiNumber,
                        assignee_id = rfi.assigneeId,
                        status = rfi.status,
                        impact = rfi.impact,
                        location_id = rfi.locationId,
                        suggestion = rfi.suggestion,
                        impact_notes = rfi.impactNotes,
                        creator_pm_group_id = rfi.creatorPmGroupId,
                        to_pm_group_id = rfi.toPmGroupId,
                        last_answered_by_user_id = rfi.lastAnsweredByUserId,
                        submitted_by_user_id = rfi.submittedByUserId,
                        company_code = rfi.companyCode
                    )
                } catch (t: Throwable) {
                    // Logging the whole rfi shows which model broke the batch. Rethrowing keeps
                    // the failure visible to the transaction, so earlier inserts in this call are
                    // rolled back.
                    Lumber.e(t, "RfisTable#insert $rfi")
                    throw t
                }
            }
        }
    }

    /**
     * There is no catch here, so a failure still propagates and rolls back the batch, but nothing
     * is logged about which rfi caused it.
     */
    override fun insertOrReplace(models: List<Rfi>) {
        delegate.transaction {
            models.forEach { rfi ->
                delegate.insertOrReplace(
                    id = rfi.id,
                    creator_user_id = rfi.creatorUserId,
                    last_editor_user_id = rfi.lastEditorUserId,
                    project_id = rfi.projectId,
                    answer = rfi.answer,
                    name = rfi.name,
                    question = rfi.question,
                    deleted_at = rfi.deletedAt,
                    device_created_at = rfi.deviceCreatedAt,
                    device_updated_at = rfi.deviceUpdatedAt,
                    created_at = rfi.createdAt,
                    updated_at = rfi.updatedAt,
                    due_date = rfi.dueDate,
                    rfi_number = rfi.rfiNumber,
                    assignee_id = rfi.assigneeId,
                    status = rfi.status,
                    impact = rfi.impact,
                    location_id = rfi.locationId,
                    suggestion = rfi.suggestion,
                    impact_notes = rfi.impactNotes,
                    creator_pm_group_id = rfi.creatorPmGroupId,
                    to_pm_group_id = rfi.toPmGroupId,
                    last_answered_by_user_id = rfi.lastAnsweredByUserId,
                    submitted_by_user_id = rfi.submittedByUserId,
                    company_code = rfi.companyCode
                )
            }
        }
    }

    /**
     * Passes every model field, createdAt and deletedAt included, alongside id. Because the
     * arguments are named, id's place at the end carries no meaning.
     */
    override fun update(models: List<Rfi>) {
        delegate.transaction {
            models.forEach { rfi ->
                delegate.update(
                    creator_user_id = rfi.creatorUserId,
                    last_editor_user_id = rfi.lastEditorUserId,
                    project_id = rfi.projectId,
                    answer = rfi.answer,
                    name = rfi.name,
                    question = rfi.question,
                    deleted_at = rfi.deletedAt,
                    device_created_at = rfi.deviceCreatedAt,
                    device_updated_at = rfi.deviceUpdatedAt,
                    created_at = rfi.createdAt,
                    updated_at = rfi.updatedAt,
                    due_date = rfi.dueDate,
                    rfi_number = rfi.rfiNumber,
                    assignee_id = rfi.assigneeId,
                    status = rfi.status,
                    impact = rfi.impact,
                    location_id = rfi.locationId,
                    suggestion = rfi.suggestion,
                    impact_notes = rfi.impactNotes,
                    creator_pm_group_id = rfi.creatorPmGroupId,
                    to_pm_group_id = rfi.toPmGroupId,
                    last_answered_by_user_id = rfi.lastAnsweredByUserId,
                    submitted_by_user_id = rfi.submittedByUserId,
                    company_code = rfi.companyCode,
                    id = rfi.id
                )
            }
        }
    }

    /**
     * Only each model's id is used to pick the rows to delete.
     */
    override fun delete(models: List<Rfi>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns null without calling the mapper when no row matches; executeAsOneOrNull throws if
     * the id matches more than one row.
     */
    override fun findById(id: UUID): Rfi? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { RfisDbModelMapper.mapToModel(it) }
    }

    /**
     * Builds the fat-RFI query without running it, so callers can either execute it or observe it.
     * Its rows stay as the generated SelectFatRfis type rather than Rfi models. The nullable
     * filters and limit are passed to the delegate exactly as given.
     */
    fun getQueryForSelectFatRfis(
        projectId: UUID? = null,
        deviceUpdatedAt: DateTime? = null,
        onlyIncludeActiveRfis: Boolean = true,
        onlyIncludeClosedRfis: Boolean = true,
        limit: Long = -1,
        creatorUserId: Long? = null,
        specificRfiId: UUID? = null,
        updatedAt: DateTime? = null,
        currentUserId: Long? = null
    ): Query<SelectFatRfis> {
        // The query takes its boolean flags as 1/0
        return delegate.selectFatRfis(
            current_user_id = currentUserId,
            project_id = projectId,
            creator_user_id = creatorUserId,
            only_include_active_rfis = if (onlyIncludeActiveRfis) 1L else 0L,
            specific_rfi_id = specificRfiId,
            updated_at = updatedAt,
            device_updated_at = deviceUpdatedAt,
            limit = limit
        )
    }

    /**
     * Removes RFIs by project id in a single delegate call, with no transaction block around it
     * here.
     */
    fun deleteAllRfisIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * The with block brings the mapper's mapToModels extension into scope, so the executed row
     * list becomes Rfi models in one step.
     */
    fun selectActiveRfisInTask(projectId: UUID, taskId: UUID): List<Rfi> =
        with(RfisDbModelMapper) { delegate.selectActiveRfisinTask(projectId, taskId).executeAsList().mapToModels() }

    /**
     * Returns UUIDs straight from the executed query without any mapper, so callers receive ids
     * rather than Rfi models.
     */
    fun selectIdsForWatchedRfisForUserInProject(projectId: UUID, userId: Long): List<UUID> =
        delegate.selectIdsForWatchedRfisForUserInProject(projectId, userId).executeAsList()
}
