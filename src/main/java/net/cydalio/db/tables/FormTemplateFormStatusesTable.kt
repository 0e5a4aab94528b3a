/*
 * Stores FormTemplateFormStatus models through the FormTemplateFormStatusesQueries delegate and
 * turns query rows back into models with FormTemplateFormStatusesDbModelMapper. insert, update and
 * insertOrReplace each walk the given list inside one delegate.transaction, while deletion by ids,
 * by project or of every row is a single delegate call. Besides lookup by status id, it reads the
 * status currently attached to a form, the active statuses of a form template and that template's
 * top status. Each read maps the query rows before returning them, and the single-row reads give
 * null when nothing matches.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FormTemplateFormStatusesQueries
import net.cydalio.db.tables.dbModelMappers.FormTemplateFormStatusesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplateFormStatus

class FormTemplateFormStatusesTable(
  private val delegate: FormTemplateFormStatusesQueries
) : Table<FormTemplateFormStatus, UUID> {
  override val tableName = TableName.FORM_TEMPLATE_FORM_STATUSES

  override fun insert(models: List<FormTemplateFormStatus>) {
    // One transaction covers the whole batch; an empty list opens it but writes nothing.
    delegate.transaction {
      models.forEach {
        try {
          delegate.insert(
            projectId = it.projectId,
            creatorUserId = it.creatorUserId,
            lastEditorUserId = it.lastEditorUserId,
            createdAt = it.createdAt,
            updatedAt = it.updatedAt,
            deviceCreatedAt = it.deviceCreatedAt,
            deviceUpdatedAt = it.deviceUpdatedAt,
            deletedAt = it.deletedAt,
            id = it.id,
            name = it.name,
            ordinal = it.ordinal,
            isEditable = it.isEditable,
            ownerUserId = it.ownerUserId,
            formTemplateId = it.formTemplateId,
            roleToBringFormIntoStatus = it.roleToBringFormIntoStatus,
            roleToTakeFormOutOfStatus = it.roleToTakeFormOutOfStatus
          )
        } catch (t: Throwable) {
          // Logs the failing status with its fields and rethrows, so the loop stops at the first
          // bad row and the exception leaves the transaction block rather than being swallowed.
          Lumber.e(t, "FormTemplateFormStatusesTable#insert $it")
          throw t
        }
      }
    }
  }

  override fun update(models: List<FormTemplateFormStatus>) {
    delegate.transaction {
      models.forEach {
        // All columns except the id are sent as new values, including both role fields; the id
        // only picks the row through idToUpdate, so it cannot be changed here, and failures are
        // not logged.
        delegate.update(
          projectId = it.projectId,
          creatorUserId = it.creatorUserId,
          lastEditorUserId = it.lastEditorUserId,
          createdAt = it.createdAt,
          updatedAt = it.updatedAt,
          deviceCreatedAt = it.deviceCreatedAt,
          deviceUpdatedAt = it.deviceUpdatedAt,
          deletedAt = it.deletedAt,
          newName = it.name,
          newOrdinal = it.ordinal,
          newIsEditable = it.isEditable,
          newOwnerUserId = it.ownerUserId,
          newFormTemplateId = it.formTemplateId,
          newRoleToBringFormIntoStatus = it.roleToBringFormIntoStatus,
          newRoleToTakeFormOutOfStatus = it.roleToTakeFormOutOfStatus,
          idToUpdate = it.id
        )
      }
    }
  }

  /**
   * Removes every status row of the project in one call, across all of its form templates.
   */
  fun deleteAllFormTemplateFormStatusesIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  /**
   * The key here is a form id, not a status id, so this yields the status attached to that form,
   * or null when the query returns no row.
   */
  fun selectStatusOfFormWithId(formId: UUID): FormTemplateFormStatus? {
    return delegate.selectStatusOfFormWithId(formId)
        .executeAsOneOrNull()
        ?.let { FormTemplateFormStatusesDbModelMapper.mapToModel(it) }
  }

  /**
   * Returns an empty list when the template has no matching statuses; the mapper converts the
   * whole list in one call.
   */
  fun selectActiveStatusesForFormTemplateWithId(formTemplateId: UUID): List<FormTemplateFormStatus> {
    return FormTemplateFormStatusesDbModelMapper.mapToModels(
        delegate.selectActiveStatusesForFormTemplateWithId(formTemplateId)
            .executeAsList()
    )
  }

  /**
   * Null when the query yields no row for this template; otherwise the single row is mapped into a
   * model.
   */
  fun selectTopStatusForFormTemplateWithId(formTemplateId: UUID): FormTemplateFormStatus? {
    return delegate.selectTopStatusForFormTemplateWithId(formTemplateId)
        .executeAsOneOrNull()
        ?.let { FormTemplateFormStatusesDbModelMapper.mapToModel(it) }
  }

  override fun delete(models: List<FormTemplateFormStatus>) {
    // Only each model's id is used, so other fields of the passed models have no effect on what is
    // deleted.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    // The full id list goes to one delegate call, without a transaction opened by this class.
    delegate.deleteByIds(ids)
  }

  override fun insertOrReplace(models: List<FormTemplateFormStatus>) {
    delegate.transaction {
      models.forEach {
        // Uses the same arguments as insert, id included, but unlike insert a failure here is not
        // caught and logged.
        delegate.insertOrReplace(
            projectId = it.projectId,
            creatorUserId = it.creatorUserId,
            lastEditorUserId = it.lastEditorUserId,
            createdAt = it.createdAt,
            updatedAt = it.updatedAt,
            deviceCreatedAt = it.deviceCreatedAt,
            deviceUpdatedAt = it.deviceUpdatedAt,
            deletedAt = it.deletedAt,
            id = it.id,
            name = it.name,
            ordinal = it.ordinal,
            isEditable = it.isEditable,
            ownerUserId = it.ownerUserId,
            formTemplateId = it.formTemplateId,
            roleToBringFormIntoStatus = it.roleToBringFormIntoStatus,
            roleToTakeFormOutOfStatus = it.roleToTakeFormOutOfStatus
        )
      }
    }
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun findById(id: UUID): FormTemplateFormStatus? {
    // Looks up by the status's own id; null when no row matches.
    return delegate.selectById(id)
        .executeAsOneOrNull()
        ?.let { FormTemplateFormStatusesDbModelMapper.mapToModel(it) }
  }
}
