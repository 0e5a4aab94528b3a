/*
 * Persists FormTemplateFormStatus models through a generated query object, under the generic Table
 * contract keyed by UUID. Each batch write (insert, insertOrReplace, update) runs inside one
 * delegate transaction and passes a model's properties as the positional arguments of a single-row
 * query, so an error on any row undoes the whole batch. Model deletes reduce to id deletes. Reads
 * run a query and turn each row into a model through FormTemplateFormStatusesDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormTemplateFormStatusesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormTemplateFormStatusesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplateFormStatus

class FormTemplateFormStatusesTable(
    private val delegate: FormTemplateFormStatusesQueries
) : Table<FormTemplateFormStatus, UUID> {
    override val tableName get() = TableName.FORM_TEMPLATE_FORM_STATUSES

    /**
     * With a batch of three where the second row throws, that row is logged, the first row's
     * insert is rolled back and the third is never attempted.
     */
    override fun insert(models: List<FormTemplateFormStatus>) =
        delegate.transaction {
            models.forEach { formTemplateFormStatus ->
                try {
                    // Arguments are positional, so their order must match the generated insert's
                    // parameter order; swapping two arguments of the same type would still compile
                    // and write values into the wrong columns.
                    delegate.insert(
                        formTemplateFormStatus.projectId,
                        formTemplateFormStatus.creatorUserId,
                        formTemplateFormStatus.lastEditorUserId,
                        formTemplateFormStatus.createdAt,
                        formTemplateFormStatus.updatedAt,
                        formTemplateFormStatus.deviceCreatedAt,
                        formTemplateFormStatus.deviceUpdatedAt,
                        formTemplateFormStatus.deletedAt,
                        formTemplateFormStatus.id,
                        formTemplateFormStatus.name,
                        formTemplateFormStatus.ordinal,
                        formTemplateFormStatus.isEditable,
                        formTemplateFormStatus.ownerUserId,
                        formTemplateFormStatus.formTemplateId,
                        formTemplateFormStatus.roleToBringFormIntoStatus,
                        formTemplateFormStatus.roleToTakeFormOutOfStatus
                    )
                } catch (t: Throwable) {
                    // Log the failing row before rethrowing so the transaction is rolled back
                    Lumber.e(t, "FormTemplateFormStatusesTable#insert $formTemplateFormStatus")
                    throw t
                }
            }
        }

    /**
     * Same batch shape as insert but through the insert-or-replace query; an exception from any
     * row aborts the transaction, so nothing from the list is committed.
     */
    override fun insertOrReplace(models: List<FormTemplateFormStatus>) =
        delegate.transaction {
            models.forEach { formTemplateFormStatus ->
                delegate.insertOrReplace(
                    formTemplateFormStatus.projectId,
                    formTemplateFormStatus.creatorUserId,
                    formTemplateFormStatus.lastEditorUserId,
                    formTemplateFormStatus.createdAt,
                    formTemplateFormStatus.updatedAt,
                    formTemplateFormStatus.deviceCreatedAt,
                    formTemplateFormStatus.deviceUpdatedAt,
                    formTemplateFormStatus.deletedAt,
                    formTemplateFormStatus.id,
                    formTemplateFormStatus.name,
                    formTemplateFormStatus.ordinal,
                    formTemplateFormStatus.isEditable,
                    formTemplateFormStatus.ownerUserId,
                    formTemplateFormStatus.formTemplateId,
                    formTemplateFormStatus.roleToBringFormIntoStatus,
                    formTemplateFormStatus.roleToTakeFormOutOfStatus
                )
            }
        }

    /**
     * The id is passed last, after every other column value, to follow the generated update's
     * parameter order.
     */
    override fun update(models: List<FormTemplateFormStatus>) =
        delegate.transaction {
            models.forEach { formTemplateFormStatus ->
                delegate.update(
                    formTemplateFormStatus.projectId,
                    formTemplateFormStatus.creatorUserId,
                    formTemplateFormStatus.lastEditorUserId,
                    formTemplateFormStatus.createdAt,
                    formTemplateFormStatus.updatedAt,
                    formTemplateFormStatus.deviceCreatedAt,
                    formTemplateFormStatus.deviceUpdatedAt,
                    formTemplateFormStatus.deletedAt,
                    formTemplateFormStatus.name,
                    formTemplateFormStatus.ordinal,
                    formTemplateFormStatus.isEditable,
                    formTemplateFormStatus.ownerUserId,
                    formTemplateFormStatus.formTemplateId,
                    formTemplateFormStatus.roleToBringFormIntoStatus,
                    formTemplateFormStatus.roleToTakeFormOutOfStatus,
                    formTemplateFormStatus.id
                )
            }
        }

    override fun delete(models: List<FormTemplateFormStatus>) {
        // Only each model's id is used, so the other fields play no part in which rows are
        // deleted.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns null when no row has this id; executeAsOneOrNull throws if the query yields more
     * than one row.
     */
    override fun findById(id: UUID): FormTemplateFormStatus? =
        delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { FormTemplateFormStatusesDbModelMapper.mapToModel(it) }

    /**
     * The query decides which status counts as top and must return at most one row, or
     * executeAsOneOrNull throws.
     */
    fun selectTopStatusForFormTemplateWithId(formTemplateId: UUID): FormTemplateFormStatus? =
        delegate.selectTopStatusForFormTemplateWithId(formTemplateId)
            .executeAsOneOrNull()
            ?.let { FormTemplateFormStatusesDbModelMapper.mapToModel(it) }

    /**
     * Looks the status up from a form id rather than a status or template id, with the same
     * null-or-one-row rule as findById.
     */
    fun selectStatusOfFormWithId(formId: UUID): FormTemplateFormStatus? =
        delegate.selectStatusOfFormWithId(formId)
            .executeAsOneOrNull()
            ?.let { FormTemplateFormStatusesDbModelMapper.mapToModel(it) }

    /**
     * Maps every row the query returns for this template to models in one call, keeping the
     * query's order.
     */
    fun selectActiveStatusesForFormTemplateWithId(formTemplateId: UUID): List<FormTemplateFormStatus> =
        FormTemplateFormStatusesDbModelMapper.mapToModels(
            delegate.selectActiveStatusesForFormTemplateWithId(formTemplateId)
                .executeAsList()
        )

    /**
     * Deletes by project id instead of row id, so a whole project's statuses go in one delegate
     * call.
     */
    fun deleteAllFormTemplateFormStatusesIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }
}
