/*
 * Applies the same Table pattern to FormSection models and FormSectionsDbModelMapper. Writes run
 * per model inside one delegate transaction, reads map rows back to models, and deleting by model
 * collapses to one delete over the id list.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormSectionsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormSectionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormSection

class FormSectionsTable(private val delegate: FormSectionsQueries): Table<FormSection, UUID> {
    override val tableName: TableName = TableName.FORM_SECTIONS

    fun deleteAllFormSectionsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Rows are fetched eagerly with executeAsList and converted by the mapper in one call.
     */
    fun selectActiveSectionsFor(formId: UUID): List<FormSection> {
        return FormSectionsDbModelMapper.mapToModels(delegate.selectActiveSectionsByFormId(formId).executeAsList())
    }

    override fun insert(models: List<FormSection>) {
        // A throw from any row rolls back the whole transaction, so a list is either fully
        // inserted or not at all.
        delegate.transaction {
            models.forEach {
                // The failing model is logged and then rethrown. Rethrowing is what lets the
                // transaction roll back instead of committing the other rows.
                try {
                    // Arguments are positional, so their order must match the generated insert's
                    // parameter order. Moving one field shifts every value after it into the wrong
                    // column.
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
                        it.description,
                        it.ordinal,
                        it.formId,
                        it.formTemplateSectionId
                    )
                } catch (throwable: Throwable) {
                    Lumber.e(throwable, "FormSectionsTable#insert $it")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormSection>) {
        delegate.transaction {
            models.forEach {
                // Uses the same positional order as insert. Where adjacent parameters share a
                // type, a swapped pair still compiles and stores values in the wrong columns.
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
                    it.description,
                    it.ordinal,
                    it.formId,
                    it.formTemplateSectionId
                )
            }
        }
    }

    override fun update(models: List<FormSection>) {
        delegate.transaction {
            models.forEach {
                // Here id comes last, after the form and template fields, whereas insert passes it
                // right after deletedAt. Keep this order when adding columns.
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
                    it.description,
                    it.ordinal,
                    it.formId,
                    it.formTemplateSectionId,
                    it.id
                )
            }
        }
    }

    override fun delete(models: List<FormSection>) {
        // Only ids are used; every other field of each model is ignored.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): FormSection? {
        // Returns null when no row matches, and executeAsOneOrNull throws when more than one row
        // does.
        return delegate.selectById(id).executeAsOneOrNull()?.let { FormSectionsDbModelMapper.mapToModel(it) }
    }
}
