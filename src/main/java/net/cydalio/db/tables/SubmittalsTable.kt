/*
 * Adapts the generated SQLDelight submittal queries to the generic Table contract keyed by UUID.
 * Reads pass a row through SubmittalsDbModelMapper to build a Submittal, while writes unpack each
 * Submittal field by field into generated statements. Each batch write (insert, insertOrReplace,
 * update) runs inside one delegate transaction, so a batch commits or fails as a unit. Deletes go
 * straight to the delegate: by project, by id list or for the whole table.
 */
package net.cydalio.db.tables

import com.squareup.sqldelight.Query
import net.cydalio.db.local.SelectFatSubmittals
import net.cydalio.db.local.SubmittalsQueries
import net.cydalio.db.tables.dbModelMappers.SubmittalsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Submittal
import org.joda.time.DateTime
import java.util.UUID

/**
 * Holds no state of its own; every call forwards to the injected SubmittalsQueries.
 */
class SubmittalsTable(
        private val delegate: SubmittalsQueries
) : Table<Submittal, UUID> {

    /**
     * Builds an unexecuted Query so callers can run or observe it. The defaults are limit -1,
     * active submittals only, and DRAFT as the one excluded status, so passing an empty list lifts
     * that exclusion.
     */
    fun getQueryForSelectFatSubmittals(
            projectId: UUID? = null,
            deviceUpdatedAt: DateTime? = null,
            onlyIncludeActiveSubmittals: Boolean = true,
            limit: Long = -1,
            creatorUserId: Long? = null,
            specificSubmittalId: UUID? = null,
            updatedAt: DateTime? = null,
            excludedStatuses: List<Submittal.Status> = listOf(Submittal.Status.DRAFT)
    ) : Query<SelectFatSubmittals> {
        // Arguments are positional and in a different order from this method's parameters, so they
        // must track the generated query's signature. For example, projectId goes second and the
        // Boolean flag fourth, as 1L for true or 0L for false, because the query takes a number
        // rather than a Boolean.
        return delegate.selectFatSubmittals(
                excludedStatuses,
                projectId,
                creatorUserId,
                if (onlyIncludeActiveSubmittals) 1L else 0L,
                specificSubmittalId,
                updatedAt,
                deviceUpdatedAt,
                limit
        )
    }

    /**
     * Reports the SUBMITTALS constant for callers that work with tables through the Table
     * interface.
     */
    override val tableName get() = TableName.SUBMITTALS

    /**
     * Removes every submittal row carrying this project id in a single statement.
     */
    fun deleteAllSubmittalsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns only submittal ids, unexecuted, leaving the caller to decide how to run the query.
     */
    fun selectIdsForWatchedSubmittalsForUserInProject(projectId: UUID, userId: Long): Query<UUID> =
            delegate.selectIdsForWatchedSubmittalsForUserInProject(projectId, userId)

    /**
     * executeAsOneOrNull gives null when no row matches and throws if more than one does. The
     * mapper runs only on a non-null row.
     */
    override fun findById(id: UUID): Submittal? {
        return delegate.selectById(id).executeAsOneOrNull()?.let(SubmittalsDbModelMapper::mapToModel)
    }

    /**
     * Only each model's id is used, so deletion matches rows by id regardless of the model's other
     * field values.
     */
    override fun delete(models: List<Submittal>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * A throw from any row aborts the transaction block, so SQLDelight rolls back the rows already
     * inserted in this batch.
     */
    override fun insert(models: List<Submittal>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                            it.id,
                            it.creatorUserId,
                            it.lastEditorUserId,
                            it.projectId,
                            it.name,
                            it.deletedAt,
                            it.deviceCreatedAt,
                            it.deviceUpdatedAt,
                            it.createdAt,
                            it.updatedAt,
                            it.submitByDate,
                            it.submittalNumber,
                            it.status,
                            it.companyCode,
                            it.description,
                            it.revisionNumber,
                            it.submittedAt,
                            it.assignedAt,
                            it.approveByDate,
                            it.approvedAt,
                            it.sectionId,
                            it.submittalTypeId,
                            it.submittalTypeName,
                            it.requestingUserId,
                            it.submittedByUserId,
                            it.assigneeUserId,
                            it.approvingUserId,
                            it.closingUserId,
                            it.closedAt,
                            it.reviewedAt,
                            it.creatorPmGroupId,
                            it.specSectionId,
                            it.submittalCode,
                            it.assigneeEmail)
                } catch (e: Throwable) {
                    // Logs the offending Submittal before rethrowing, since the rollback alone
                    // would not show which model failed.
                    Lumber.logger.e(e, "SubmittalsTable#insert $it")
                    // Rethrowing is required: swallowing the error would let the transaction
                    // commit a partial batch.
                    throw e
                }
            }
        }
    }

    /**
     * Uses the same field order as insert, with id first. Unlike insert, there is no per-row
     * logging, so a failure surfaces without naming the model.
     */
    override fun insertOrReplace(models: List<Submittal>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(it.id,
                        it.creatorUserId,
                        it.lastEditorUserId,
                        it.projectId,
                        it.name,
                        it.deletedAt,
                        it.deviceCreatedAt,
                        it.deviceUpdatedAt,
                        it.createdAt,
                        it.updatedAt,
                        it.submitByDate,
                        it.submittalNumber,
                        it.status,
                        it.companyCode,
                        it.description,
                        it.revisionNumber,
                        it.submittedAt,
                        it.assignedAt,
                        it.approveByDate,
                        it.approvedAt,
                        it.sectionId,
                        it.submittalTypeId,
                        it.submittalTypeName,
                        it.requestingUserId,
                        it.submittedByUserId,
                        it.assigneeUserId,
                        it.approvingUserId,
                        it.closingUserId,
                        it.closedAt,
                        it.reviewedAt,
                        it.creatorPmGroupId,
                        it.specSectionId,
                        it.submittalCode,
                        it.assigneeEmail)
            }
        }
    }

    override fun update(models: List<Submittal>) {
        delegate.transaction {
            models.forEach {
                // Here id comes last, after all column values, unlike insert and insertOrReplace
                // where it leads. Reordering these fields would write values into the wrong
                // columns or match the wrong row.
                delegate.update(it.creatorUserId,
                        it.lastEditorUserId,
                        it.projectId,
                        it.name,
                        it.deletedAt,
                        it.deviceCreatedAt,
                        it.deviceUpdatedAt,
                        it.createdAt,
                        it.updatedAt,
                        it.submitByDate,
                        it.submittalNumber,
                        it.status,
                        it.companyCode,
                        it.description,
                        it.revisionNumber,
                        it.submittedAt,
                        it.assignedAt,
                        it.approveByDate,
                        it.approvedAt,
                        it.sectionId,
                        it.submittalTypeId,
                        it.submittalTypeName,
                        it.requestingUserId,
                        it.submittedByUserId,
                        it.assigneeUserId,
                        it.approvingUserId,
                        it.closingUserId,
                        it.closedAt,
                        it.reviewedAt,
                        it.creatorPmGroupId,
                        it.specSectionId,
                        it.submittalCode,
                        it.assigneeEmail,
                        it.id)
            }
        }
    }
}
