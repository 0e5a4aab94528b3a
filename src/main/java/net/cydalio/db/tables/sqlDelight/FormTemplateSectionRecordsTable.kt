/*
 * Stores and reads FormTemplateSectionRecord models through the FormTemplateSectionRecordsQueries
 * delegate, under the generic Table contract keyed by UUID. Reads run a query and turn the rows
 * into models with FormTemplateSectionRecordsDbModelMapper. Each list write runs every row inside
 * one delegate transaction, so an exception on any row rolls back the rows written before it.
 * Deleting models comes down to deleting their ids.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.FormTemplateSectionRecordsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormTemplateSectionRecordsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplateSectionRecord

class FormTemplateSectionRecordsTable(private val delegate: FormTemplateSectionRecordsQueries) :
    Table<FormTemplateSectionRecord, UUID> {
    override val tableName: TableName
        get() = TableName.FORM_TEMPLATE_SECTION_RECORDS

    /**
     * Returns null when no row matches. executeAsOneOrNull throws if the query yields more than
     * one row, so the id is expected to be unique.
     */
    override fun findById(id: UUID): FormTemplateSectionRecord? {
        val data = delegate.selectById(id).executeAsOneOrNull()
        return data?.let { FormTemplateSectionRecordsDbModelMapper.mapToModel(data) }
    }

    fun deleteAllFormTemplateSectionRecordsIn(projectId: UUID) =
        delegate.deleteByProjectId(projectId)

    /**
     * Which records count as active is decided by the delegate's query. This method only maps the
     * returned rows, and gives an empty list when none match.
     */
    fun selectActiveFormTemplateSectionRecordsIn(formTemplateId: UUID): List<FormTemplateSectionRecord> {
        return FormTemplateSectionRecordsDbModelMapper.mapToModels(
            delegate.selectActiveFormTemplateSectionRecordsIn(formTemplateId).executeAsList()
        )
    }

    override fun insert(models: List<FormTemplateSectionRecord>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    // Arguments are positional, so their order must match the generated insert's
                    // parameters. id is ninth here but last in update, and swapping two values of
                    // the same type would still compile.
                    delegate.insert(
                        model.projectId,
                        model.creatorUserId,
                        model.lastEditorUserId,
                        model.createdAt,
                        model.updatedAt,
                        model.deviceCreatedAt,
                        model.deviceUpdatedAt,
                        model.deletedAt,
                        model.id,
                        model.name,
                        model.ordinal,
                        model.minValues,
                        model.maxValues,
                        model.formTemplateSectionId
                    )
                } catch (t: Throwable) {
                    // The throwable and the failing model's text go to Lumber.a.a, then the
                    // throwable is rethrown so the transaction rolls back and the caller still
                    // gets the error.
                    Lumber.a.a(t, "FormTemplateSectionRecordsTable#insert $model")
                    throw t
                }
            }
        }
    }

    /**
     * Unlike insert, a failure here is not passed to Lumber; it leaves the transaction directly
     * and rolls it back.
     */
    override fun insertOrReplace(models: List<FormTemplateSectionRecord>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    model.projectId,
                    model.creatorUserId,
                    model.lastEditorUserId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceCreatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt,
                    model.id,
                    model.name,
                    model.ordinal,
                    model.minValues,
                    model.maxValues,
                    model.formTemplateSectionId

                )
            }
        }
    }

    /**
     * The id is passed last, after the column values, because it selects the row to change.
     */
    override fun update(models: List<FormTemplateSectionRecord>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    model.projectId,
                    model.creatorUserId,
                    model.lastEditorUserId,
                    model.createdAt,
                    model.updatedAt,
                    model.deviceCreatedAt,
                    model.deviceUpdatedAt,
                    model.deletedAt,
                    model.name,
                    model.ordinal,
                    model.minValues,
                    model.maxValues,
                    model.formTemplateSectionId,
                    model.id
                )
            }
        }
    }

    /**
     * Only the ids are used, so the models' other fields do not affect which rows are removed. Two
     * models sharing an id put that id in the list twice.
     */
    override fun delete(models: List<FormTemplateSectionRecord>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()
}
