/*
 * Stores FormSection models through the FormSectionsQueries delegate and turns query rows back
 * into models with FormSectionsDbModelMapper. insert, update and insertOrReplace each walk the
 * given list inside one delegate.transaction, so a batch is written as a group. Deletion by ids,
 * by project or of every row is a single delegate call with no transaction opened here. Reads
 * return either a form's active sections as a list or at most one section by id.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FormSectionsQueries
import net.cydalio.db.tables.dbModelMappers.FormSectionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormSection

class FormSectionsTable(
  private val delegate: FormSectionsQueries
) : Table<FormSection, UUID> {
  override val tableName = TableName.FORM_SECTIONS

  override fun insert(models: List<FormSection>) {
    // One transaction covers the whole batch; an empty list still opens it but writes nothing.
    delegate.transaction {
      models.forEach { section ->
        try {
          delegate.insert(
            projectId = section.projectId,
            creatorUserId = section.creatorUserId,
            lastEditorUserId = section.lastEditorUserId,
            createdAt = section.createdAt,
            updatedAt = section.updatedAt,
            deviceCreatedAt = section.deviceCreatedAt,
            deviceUpdatedAt = section.deviceUpdatedAt,
            deletedAt = section.deletedAt,
            id = section.id,
            name = section.name,
            description = section.description,
            ordinal = section.ordinal,
            formId = section.formId,
            formTemplateSectionId = section.formTemplateSectionId
          )
        } catch (t: Throwable) {
          // The section is logged with its fields and the exception is rethrown, so the loop stops
          // at the first bad row and the error leaves the transaction block instead of being
          // swallowed.
          Lumber.e(t, "FormSectionsTable#insert $section")
          throw t
        }
      }
    }
  }

  override fun update(models: List<FormSection>) {
    delegate.transaction {
      // Every column but the id is passed as a new value, and the id only selects the row through
      // idToUpdate, so a model cannot change its own id; failures here are not logged.
      models.forEach { section ->
        delegate.update(
          projectId = section.projectId,
          creatorUserId = section.creatorUserId,
          lastEditorUserId = section.lastEditorUserId,
          createdAt = section.createdAt,
          updatedAt = section.updatedAt,
          deviceCreatedAt = section.deviceCreatedAt,
          deviceUpdatedAt = section.deviceUpdatedAt,
          deletedAt = section.deletedAt,
          newName = section.name,
          newDescription = section.description,
          newOrdinal = section.ordinal,
          newFormId = section.formId,
          newFormTemplateSectionId = section.formTemplateSectionId,
          idToUpdate = section.id
        )
      }
    }
  }

  /**
   * Returns an empty list when the form has no matching sections; the mapper converts the whole
   * result list in one call.
   */
  fun selectActiveSectionsFor(formId: UUID): List<FormSection> {
    return FormSectionsDbModelMapper.mapToModels(
        delegate.selectActiveSectionsByFormId(formId)
            .executeAsList()
    )
  }

  /**
   * Removes all section rows of the project in one call, whichever form they belong to.
   */
  fun deleteAllFormSectionsIn(projectId: UUID) {
    delegate.deleteByProjectId(projectId)
  }

  override fun delete(models: List<FormSection>) {
    // Only each model's id is read, so a model whose other fields are stale still deletes the
    // matching row.
    deleteById(models.map { it.id })
  }

  override fun deleteById(ids: List<UUID>) {
    // The whole id list goes to one delegate call; an empty list is passed through as is.
    delegate.deleteByIds(ids)
  }

  override fun insertOrReplace(models: List<FormSection>) {
    delegate.transaction {
      models.forEach {
        // Takes the same arguments as insert, id included, but a failure here is neither caught
        // nor logged.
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
            description = it.description,
            ordinal = it.ordinal,
            formId = it.formId,
            formTemplateSectionId = it.formTemplateSectionId
        )
      }
    }
  }

  override fun deleteAll() {
    delegate.deleteAll()
  }

  override fun findById(id: UUID): FormSection? {
    // Gives null when no row has this id; otherwise the single row is converted by the mapper.
    return delegate.selectById(id)
        .executeAsOneOrNull()
        ?.let { FormSectionsDbModelMapper.mapToModel(it) }
  }
}
