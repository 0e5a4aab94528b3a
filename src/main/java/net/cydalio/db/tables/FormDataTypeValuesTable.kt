/*
 * Reads and writes FormDataTypeValue models through a FormDataTypeValuesQueries delegate,
 * fulfilling the generic Table contract keyed by UUID. Each row carries audit fields, a hidden
 * timestamp and one column per value kind: long, small text, big text, checkbox, decimal, date and
 * datetime. All of these columns are copied on every insert, insert-or-replace and update. Reads
 * map rows through FormDataTypeValuesDbModelMapper, batch writes run per-model calls inside one
 * delegate transaction, and model deletes reduce to id deletes.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.FormDataTypeValuesQueries
import net.cydalio.db.tables.dbModelMappers.FormDataTypeValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormDataTypeValue

class FormDataTypeValuesTable(private val delegate: FormDataTypeValuesQueries) :
    Table<FormDataTypeValue, UUID> {
    override val tableName = TableName.FORM_DATA_TYPE_VALUES

    /**
     * Only the data type id is passed, so the active and non-hidden conditions live in the query
     * itself; every returned row is mapped, and an empty list comes back when none match.
     */
    fun selectActiveNonHiddenValuesIn(dataTypeId: UUID): List<FormDataTypeValue> =
        FormDataTypeValuesDbModelMapper.mapToModels(
            delegate.selectActiveNonHiddenValuesIn(dataTypeId).executeAsList()
        )

    /**
     * A missing id gives null rather than an exception; the mapper runs only on a found row.
     */
    override fun findById(id: UUID): FormDataTypeValue? =
        delegate.selectById(id).executeAsOneOrNull()?.let(FormDataTypeValuesDbModelMapper::mapToModel)

    /**
     * Deletion here is scoped by project id, although the lookups in this class go by data type id
     * or by value id.
     */
    fun deleteAllFormDataTypeValuesIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * The whole id list goes to one delegate call.
     */
    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * All inserts share one delegate transaction, and every value column is passed whatever it
     * holds, nulls included, so each row mirrors the model's fields.
     */
    override fun insert(models: List<FormDataTypeValue>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        project_id = it.projectId,
                        creator_user_id = it.creatorUserId,
                        last_editor_user_id = it.lastEditorUserId,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        device_created_at = it.deviceCreatedAt,
                        device_updated_at = it.deviceUpdatedAt,
                        deleted_at = it.deletedAt,
                        id = it.id,
                        hidden_at = it.hiddenAt,
                        long_value = it.longValue,
                        small_text_value = it.smallTextValue,
                        big_text_value = it.bigTextValue,
                        checkbox_value = it.checkboxValue,
                        decimal_value = it.decimalValue,
                        date_value = it.dateValue,
                        datetime_value = it.dateTimeValue,
                        form_data_type_id = it.formDataTypeId
                    )
                } catch (t: Throwable) {
                    Lumber.logger.e(t, "FormDataTypeValuesTable#insert $it")
                    // Rethrowing after the log line lets the failure leave the transaction block
                    // instead of being swallowed, so later models in the list are not attempted.
                    throw t
                }
            }
        }
    }

    /**
     * Uses the same columns as insert, but goes through the delegate's insert-or-replace statement
     * with no logging wrapper, so a failing model is not logged here.
     */
    override fun insertOrReplace(models: List<FormDataTypeValue>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    deleted_at = it.deletedAt,
                    id = it.id,
                    hidden_at = it.hiddenAt,
                    long_value = it.longValue,
                    small_text_value = it.smallTextValue,
                    big_text_value = it.bigTextValue,
                    checkbox_value = it.checkboxValue,
                    decimal_value = it.decimalValue,
                    date_value = it.dateValue,
                    datetime_value = it.dateTimeValue,
                    form_data_type_id = it.formDataTypeId
                )
            }
        }
    }

    /**
     * The id comes last and hidden_at first, but with named arguments the order has no bearing on
     * which column each value reaches.
     */
    override fun update(models: List<FormDataTypeValue>) {
        delegate.transaction {
            models.forEach {
                delegate.update(
                    hidden_at = it.hiddenAt,
                    project_id = it.projectId,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    deleted_at = it.deletedAt,
                    long_value = it.longValue,
                    small_text_value = it.smallTextValue,
                    big_text_value = it.bigTextValue,
                    checkbox_value = it.checkboxValue,
                    decimal_value = it.decimalValue,
                    date_value = it.dateValue,
                    datetime_value = it.dateTimeValue,
                    form_data_type_id = it.formDataTypeId,
                    id = it.id
                )
            }
        }
    }

    /**
     * Only ids are used: values with ids a and b become deleteById([a, b]), whatever their other
     * fields hold.
     */
    override fun delete(models: List<FormDataTypeValue>) {
        deleteById(models.map { it.id })
    }
}
