/*
 * Reads and writes form data type rows through a generated query object. Rows come back as
 * FormDataType models via FormDataTypesDbModelMapper, and on the way in each model's fields are
 * spread into positional query arguments. The single-item insert, update and delete overrides hand
 * off to the Table interface's defaults, while the list variants run their own loops. Each list
 * write runs inside one delegate transaction, so a statement that throws part-way through rolls
 * back the whole batch.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.FormDataTypesQueries
import net.cydalio.db.tables.dbModelMappers.FormDataTypesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormDataType

class FormDataTypesTable internal constructor(private val delegate: FormDataTypesQueries) : Table<FormDataType, UUID> {

    override val tableName: TableName
        get() = TableName.FORM_DATA_TYPES

    override fun insert(type: FormDataType) = super.insert(type)

    override fun insertOrReplace(type: FormDataType) = super.insertOrReplace(type)

    /**
     * Which data types count as active is decided by the query itself; this method only maps the
     * resulting rows to models.
     */
    fun selectActiveDataTypesInForm(formId: UUID) =
            FormDataTypesDbModelMapper.mapToModels(delegate.selectActiveDataTypesInForm(formId).executeAsList())

    fun selectActiveDataTypesInRecord(recordId: UUID) =
            FormDataTypesDbModelMapper.mapToModels(delegate.selectActiveDataTypesInRecord(recordId).executeAsList())

    fun selectAll() =
            FormDataTypesDbModelMapper.mapToModels(delegate.selectAll().executeAsList())

    override fun update(type: FormDataType) = super.update(type)

    override fun deleteById(uuid: UUID) = super.deleteById(uuid)

    /**
     * executeAsOneOrNull yields null when no row has this id, so the mapper only runs on a found
     * row; more than one matching row makes the query library throw.
     */
    override fun findById(id: UUID) =
            delegate.selectById(id).executeAsOneOrNull()?.let { FormDataTypesDbModelMapper.mapToModel(it) }

    override fun delete(type: FormDataType) = super.delete(type)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Only the given project's data types are removed, unlike deleteAll, which clears the whole
     * table.
     */
    fun deleteAllFormDataTypesIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Only each model's id matters here: two models with ids A and B become a single deleteByIds
     * call with [A, B].
     */
    override fun delete(models: List<FormDataType>) {
        val idsToDelete = models.map { it.id }
        deleteById(idsToDelete)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<FormDataType>) {
        // The single transaction makes the batch all-or-nothing: if the third of five inserts
        // throws, the first two are rolled back too.
        delegate.transaction {
            for (type in models) {
                try {
                    delegate.insert(
                            type.projectId,
                            type.creatorUserId,
                            type.lastEditorUserId,
                            type.createdAt,
                            type.updatedAt,
                            type.deviceCreatedAt,
                            type.deviceUpdatedAt,
                            type.deletedAt,
                            type.id,
                            type.name,
                            type.placeholder,
                            type.kind,
                            type.isStrict,
                            type.defaultLongValue,
                            type.defaultSmallTextValue,
                            type.defaultBigTextValue,
                            type.defaultCheckboxValue,
                            type.defaultDecimalValue,
                            type.defaultDateValue,
                            type.defaultDateTimeValue,
                            type.unit
                    )
                } catch (e: Throwable) {
                    // The failing model is logged with its contents, then the exception is
                    // rethrown; rethrowing is what lets the transaction roll back instead of
                    // committing a partial batch.
                    Lumber.e(e, "FormDataTypesTable#insert $type")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormDataType>) {
        // Unlike insert, failures here are not logged, but an exception still propagates out of
        // the transaction and undoes the batch.
        delegate.transaction {
            for (type in models) {
                // Arguments are positional and must follow the generated query's parameter order,
                // with id ninth after the eight ownership and timestamp values.
                delegate.insertOrReplace(
                        type.projectId,
                        type.creatorUserId,
                        type.lastEditorUserId,
                        type.createdAt,
                        type.updatedAt,
                        type.deviceCreatedAt,
                        type.deviceUpdatedAt,
                        type.deletedAt,
                        type.id,
                        type.name,
                        type.placeholder,
                        type.kind,
                        type.isStrict,
                        type.defaultLongValue,
                        type.defaultSmallTextValue,
                        type.defaultBigTextValue,
                        type.defaultCheckboxValue,
                        type.defaultDecimalValue,
                        type.defaultDateValue,
                        type.defaultDateTimeValue,
                        type.unit
                )
            }
        }
    }

    override fun update(models: List<FormDataType>) {
        delegate.transaction {
            for (type in models) {
                // Here id goes last, after the 20 values being written, whereas insert and
                // insertOrReplace take it ninth; because every argument is positional, this order
                // has to be kept.
                delegate.update(
                        type.projectId,
                        type.creatorUserId,
                        type.lastEditorUserId,
                        type.createdAt,
                        type.updatedAt,
                        type.deviceCreatedAt,
                        type.deviceUpdatedAt,
                        type.deletedAt,
                        type.name,
                        type.placeholder,
                        type.kind,
                        type.isStrict,
                        type.defaultLongValue,
                        type.defaultSmallTextValue,
                        type.defaultBigTextValue,
                        type.defaultCheckboxValue,
                        type.defaultDecimalValue,
                        type.defaultDateValue,
                        type.defaultDateTimeValue,
                        type.unit,
                        type.id
                )
            }
        }
    }

}
