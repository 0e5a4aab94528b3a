/*
 * Persists Form rows through the FormsQueries delegate and turns query rows back into Form, or
 * into the joined FormWithTemplateName and FormWithUserAndStatusInfo views, via
 * FormsDbModelMapper. Writes follow one pattern: each list is processed inside a single delegate
 * transaction, and each model's fields are passed positionally in the delegate's order. Reads run
 * a query, then use executeAsOneOrNull for single lookups and executeAsList for project- or
 * task-scoped lists, mapping each row. Deletes go through deleteById or a project-wide delete on
 * the delegate.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.FormsQueries
import net.cydalio.db.tables.dbModelMappers.FormsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo

class FormsTable(private val delegate: FormsQueries) : Table<Form, UUID> {
    override val tableName: TableName
        get() = TableName.FORMS

    override fun insert(models: List<Form>) {
        // A single transaction covers the list, so one failing form undoes the forms inserted
        // before it in the same call.
        delegate.transaction {
            models.forEach {
                try {
                    // Positional arguments must match the delegate's insert parameters exactly; id
                    // follows deletedAt, and the template and status ids come after checksum.
                    delegate.insert(
                        it.projectId,
                        it.creatorUserId,
                        it.lastEditorUserId,
                        it.createdAt,
                        it.updatedAt,
                        it.deviceCreatedAt,
                        it.deviceUpdatedAt,
                        it.deletedAt,
                        it.id,
                        it.name,
                        it.sequenceNumber,
                        it.kind,
                        it.checksum,
                        it.formTemplateId,
                        it.formTemplateFormStatusId,
                        it.ownerUserId,
                        it.startAt,
                        it.endAt,
                        it.dueDate,
                        it.viewEditPermissions,
                        it.type,
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "FormsTable#insert $it")
                    // The rethrow is what makes the transaction roll back; the log line records
                    // which form failed before the batch is aborted.
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<Form>) {
        delegate.transaction {
            models.forEach {
                // Uses the same argument order as insert, without the logging wrapper, inside its
                // own transaction.
                delegate.insertOrReplace(
                    it.projectId,
                    it.creatorUserId,
                    it.lastEditorUserId,
                    it.createdAt,
                    it.updatedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.deletedAt,
                    it.id,
                    it.name,
                    it.sequenceNumber,
                    it.kind,
                    it.checksum,
                    it.formTemplateId,
                    it.formTemplateFormStatusId,
                    it.ownerUserId,
                    it.startAt,
                    it.endAt,
                    it.dueDate,
                    it.viewEditPermissions,
                    it.type,
                )
            }
        }
    }

    override fun update(models: List<Form>) {
        delegate.transaction {
            models.forEach {
                // The form's id goes last, after viewEditPermissions, to match the delegate's
                // update parameter order; this list is ordered differently from insert's, so
                // reorder with care.
                delegate.update(
                    it.projectId,
                    it.creatorUserId,
                    it.lastEditorUserId,
                    it.createdAt,
                    it.updatedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.deletedAt,
                    it.name,
                    it.sequenceNumber,
                    it.kind,
                    it.checksum,
                    it.formTemplateId,
                    it.formTemplateFormStatusId,
                    it.ownerUserId,
                    it.startAt,
                    it.endAt,
                    it.dueDate,
                    it.viewEditPermissions,
                    it.id
                )
            }
        }
    }

    override fun findById(id: UUID): Form? {
        // Null when no row has this id; a found row is mapped into a plain Form.
        return delegate.selectById(id).executeAsOneOrNull()?.let { FormsDbModelMapper.mapToModel(it) }
    }

    fun selectFormWithUserAndStatusInfo(formId: UUID): FormWithUserAndStatusInfo? {
        // Null when the form id matches no row; a match is mapped into the combined form, user and
        // status view.
        return delegate.selectFormWithUserAndStatusInfo(formId).executeAsOneOrNull()?.let {
            FormsDbModelMapper.mapToFormWithUserAndStatusInfo(it)
        }
    }

    fun selectActiveFormsWithTemplateNames(projectId: UUID): List<FormWithTemplateName> {
        // Each row is mapped one by one with mapToFormWithTemplateName, and a project with no
        // matching forms yields an empty list.
        return delegate.selectActiveFormsWithTemplateNames(projectId).executeAsList().map {
            FormsDbModelMapper.mapToFormWithTemplateName(it)
        }
    }

    fun selectActiveFormsWithTemplateNameRelatedToTask(taskId: UUID): List<FormWithTemplateName> {
        // Same row mapping as the project query above, but the rows are chosen by task id.
        return delegate.selectActiveFormsWithTemplateNameRelatedToTask(taskId).executeAsList().map {
            FormsDbModelMapper.mapToFormWithTemplateName(it)
        }
    }

    fun selectActiveAccessibleFormsWithUserAndStatusInfoInProject(
        projectId: UUID,
        onlyForOwner: Long?,
        followerUserId: Long?
    ): List<FormWithUserAndStatusInfo> {
        // onlyForOwner and followerUserId are forwarded unchanged, nulls included, so how they
        // narrow the result is decided by the query itself.
        return delegate.selectActiveAccessibleFormsWithUserAndStatusInfoInProject(projectId, onlyForOwner, followerUserId)
            .executeAsList().map {
                FormsDbModelMapper.mapToFormWithUserAndStatusInfo(
                    it
                )
            }
    }

    override fun delete(models: List<Form>) {
        // Only the ids of the given models decide what is removed.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllFormsIn(projectId: UUID) {
        // Removes every form of one project in a single delegate call, outside the Table interface
        // methods above.
        delegate.deleteByProjectId(projectId)
    }
}
