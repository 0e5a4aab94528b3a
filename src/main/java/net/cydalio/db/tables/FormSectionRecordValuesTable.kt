/*
 * Stores and reads FormSectionRecordValue models through the generated
 * FormSectionRecordValuesQueries object, implementing the generic Table contract keyed by UUID.
 * Each batch write takes a list and makes one query call per model inside a single delegate
 * transaction. Reads run a query and pass the rows through FormSectionRecordValuesDbModelMapper to
 * get models back. Deleting by model reduces the models to ids and reuses deleteById, and a few
 * project-, record- and form-scoped queries sit beside the contract methods.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FormSectionRecordValuesQueries
import net.cydalio.db.tables.dbModelMappers.FormSectionRecordValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormSectionRecordValue

/**
 * The delegate is the only state held, and nothing is cached, so every read goes back to the
 * database.
 */
class FormSectionRecordValuesTable(private val delegate: FormSectionRecordValuesQueries) :
    Table<FormSectionRecordValue, UUID> {
    override val tableName: TableName
        get() = TableName.FORM_SECTION_RECORD_VALUES

    override fun insert(models: List<FormSectionRecordValue>) {
        // One transaction around the loop makes the batch all-or-nothing: an exception for any
        // model leaves the block, and the rows already inserted in it are rolled back.
        delegate.transaction {
            models.forEach { value ->
                try {
                    delegate.insert(
                        value.projectId,
                        value.creatorUserId,
                        value.lastEditorUserId,
                        value.createdAt,
                        value.updatedAt,
                        value.deviceCreatedAt,
                        value.deviceUpdatedAt,
                        value.deletedAt,
                        value.id,
                        value.ordinal,
                        value.formSectionRecordId
                    )
                } catch (e: Throwable) {
                    // Logs the failing model before rethrowing; the rethrow, rather than
                    // swallowing, is what aborts the surrounding transaction.
                    Lumber.e(e, "FormSectionRecordValuesTable#insert $value")
                    throw e
                }
            }
        }
    }

    /**
     * Unlike insert, a failure here is neither caught nor logged, though it still propagates out
     * of the transaction.
     */
    override fun insertOrReplace(models: List<FormSectionRecordValue>) {
        delegate.transaction {
            models.forEach { value ->
                delegate.insertOrReplace(
                    value.projectId,
                    value.creatorUserId,
                    value.lastEditorUserId,
                    value.createdAt,
                    value.updatedAt,
                    value.deviceCreatedAt,
                    value.deviceUpdatedAt,
                    value.deletedAt,
                    value.id,
                    value.ordinal,
                    value.formSectionRecordId
                )
            }
        }
    }

    override fun update(models: List<FormSectionRecordValue>) {
        delegate.transaction {
            // Arguments are positional: id comes last here but follows deletedAt in insert, so
            // each call must match its own generated function's parameter order.
            models.forEach { value ->
                delegate.update(
                    value.projectId,
                    value.creatorUserId,
                    value.lastEditorUserId,
                    value.createdAt,
                    value.updatedAt,
                    value.deviceCreatedAt,
                    value.deviceUpdatedAt,
                    value.deletedAt,
                    value.ordinal,
                    value.formSectionRecordId,
                    value.id
                )
            }
        }
    }

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    /**
     * Example: models with ids a and b become one deleteByIds call with [a, b], and an empty list
     * is passed through unchanged.
     */
    override fun delete(models: List<FormSectionRecordValue>) = deleteById(models.map { it.id })

    override fun deleteAll() = delegate.deleteAll()

    override fun findById(id: UUID): FormSectionRecordValue? {
        // executeAsOneOrNull gives null when no row matches, and the let then skips the mapper and
        // returns null.
        val formSectionRecordValues = delegate.selectById(id).executeAsOneOrNull()

        return formSectionRecordValues?.let { FormSectionRecordValuesDbModelMapper.mapToModel(formSectionRecordValues) }
    }

    fun deleteAllFormSectionRecordValuesIn(projectId: UUID) {
        return delegate.deleteByProjectId(projectId)
    }

    /**
     * The query must yield at most one row, because executeAsOneOrNull throws if it returns more.
     */
    fun selectActiveRecordValuesWithLastOrdinalInRecord(recordId: UUID): FormSectionRecordValue? {
        return delegate.selectActiveRecordValuesWithLastOrdinalInRecord(recordId)
            .executeAsOneOrNull()?.let { FormSectionRecordValuesDbModelMapper.mapToModel(it) }
    }

    /**
     * executeAsList loads every matching row before the mapper converts the whole list in one
     * call.
     */
    fun selectActiveRecordValuesInForm(formId: UUID): List<FormSectionRecordValue> {
        return FormSectionRecordValuesDbModelMapper.mapToModels(
            delegate.selectActiveRecordValuesInForm(formId).executeAsList()
        )
    }
}
