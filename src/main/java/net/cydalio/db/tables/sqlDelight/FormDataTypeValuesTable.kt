/*
 * Keeps FormDataTypeValue models in the local database by passing each operation to a generated
 * FormDataTypeValuesQueries object. Batch insert, insert-or-replace and update loop over the list
 * inside one delegate transaction and pass every model field by position. Deletes reduce models to
 * their ids. Reads turn rows back into models through FormDataTypeValuesDbModelMapper.
 * Single-model calls go to the Table interface's default implementations, and two extra queries
 * work by project and by data type.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormDataTypeValuesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormDataTypeValuesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormDataTypeValue

class FormDataTypeValuesTable(private val delegate: FormDataTypeValuesQueries) : Table<FormDataTypeValue, UUID> {

  override val tableName: TableName
    get() = TableName.FORM_DATA_TYPE_VALUES

  /**
   * These five single-model overrides only forward to the Table interface defaults, so their
   * behaviour is defined there, not in this class.
   */
  override fun delete(model: FormDataTypeValue) = super.delete(model)

  override fun deleteById(id: UUID) = super.deleteById(id)

  override fun insert(model: FormDataTypeValue) = super.insert(model)

  override fun insertOrReplace(model: FormDataTypeValue) = super.insertOrReplace(model)

  override fun update(model: FormDataTypeValue) = super.update(model)

  override fun insert(models: List<FormDataTypeValue>) {
    // All inserts run in one transaction, so the batch is all-or-nothing. SQLDelight rolls the
    // transaction back when the lambda throws, so one failing row undoes the rows this call
    // already inserted.
    delegate.transaction {
      models.forEach { formDataTypeValue ->
        try {
          // Arguments are positional and must follow the generated insert's parameter order. Here
          // id comes ninth, after the timestamps, so a new column means changing this call and the
          // query together.
          delegate.insert(
              formDataTypeValue.projectId,
              formDataTypeValue.creatorUserId,
              formDataTypeValue.lastEditorUserId,
              formDataTypeValue.createdAt,
              formDataTypeValue.updatedAt,
              formDataTypeValue.deviceCreatedAt,
              formDataTypeValue.deviceUpdatedAt,
              formDataTypeValue.deletedAt,
              formDataTypeValue.id,
              formDataTypeValue.hiddenAt,
              formDataTypeValue.longValue,
              formDataTypeValue.smallTextValue,
              formDataTypeValue.bigTextValue,
              formDataTypeValue.checkboxValue,
              formDataTypeValue.decimalValue,
              formDataTypeValue.dateValue,
              formDataTypeValue.dateTimeValue,
              formDataTypeValue.formDataTypeId
          )
        } catch (throwable: Throwable) {
          // The model is logged through its string form before the rethrow. The rethrow keeps the
          // rollback and still hands the original exception to the caller.
          Lumber.e(throwable, "FormDataTypeValuesTable#insert $formDataTypeValue")
          throw throwable
        }
      }
    }
  }

  override fun insertOrReplace(models: List<FormDataTypeValue>) {
    // This uses the same all-or-nothing transaction as insert, but failures are not logged here.
    // An exception simply leaves the block and rolls back the batch.
    delegate.transaction {
      models.forEach { formDataTypeValue ->
        delegate.insertOrReplace(
            formDataTypeValue.projectId,
            formDataTypeValue.creatorUserId,
            formDataTypeValue.lastEditorUserId,
            formDataTypeValue.createdAt,
            formDataTypeValue.updatedAt,
            formDataTypeValue.deviceCreatedAt,
            formDataTypeValue.deviceUpdatedAt,
            formDataTypeValue.deletedAt,
            formDataTypeValue.id,
            formDataTypeValue.hiddenAt,
            formDataTypeValue.longValue,
            formDataTypeValue.smallTextValue,
            formDataTypeValue.bigTextValue,
            formDataTypeValue.checkboxValue,
            formDataTypeValue.decimalValue,
            formDataTypeValue.dateValue,
            formDataTypeValue.dateTimeValue,
            formDataTypeValue.formDataTypeId
        )
      }
    }
  }

  override fun update(models: List<FormDataTypeValue>) {
    delegate.transaction {
      // Unlike insert, id is passed last, after every other column. Moving it would shift each
      // following value into the wrong parameter.
      models.forEach { formDataTypeValue ->
        delegate.update(
            formDataTypeValue.projectId,
            formDataTypeValue.creatorUserId,
            formDataTypeValue.lastEditorUserId,
            formDataTypeValue.createdAt,
            formDataTypeValue.updatedAt,
            formDataTypeValue.deviceCreatedAt,
            formDataTypeValue.deviceUpdatedAt,
            formDataTypeValue.deletedAt,
            formDataTypeValue.hiddenAt,
            formDataTypeValue.longValue,
            formDataTypeValue.smallTextValue,
            formDataTypeValue.bigTextValue,
            formDataTypeValue.checkboxValue,
            formDataTypeValue.decimalValue,
            formDataTypeValue.dateValue,
            formDataTypeValue.dateTimeValue,
            formDataTypeValue.formDataTypeId,
            formDataTypeValue.id
        )
      }
    }
  }

  /**
   * Only each model's id is used, so other fields may be stale without changing which rows are
   * deleted.
   */
  override fun delete(models: List<FormDataTypeValue>) {
    deleteById(models.map { it.id })
  }

  /**
   * This is one delegate call for the whole list, not a per-row loop, and it is not wrapped in a
   * transaction block in this class.
   */
  override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

  override fun deleteAll() = delegate.deleteAll()

  /**
   * Returns null when no row has this id, and executeAsOneOrNull throws if the query returns more
   * than one row.
   */
  override fun findById(id: UUID): FormDataTypeValue? =
    delegate.selectById(id)
      .executeAsOneOrNull()
      ?.let(FormDataTypeValuesDbModelMapper::mapToModel)

  /**
   * Only this table's delegate is touched. The project's data types have their own project-wide
   * delete in FormDataTypesTable.
   */
  fun deleteAllFormDataTypeValuesIn(projectId: UUID) =
    delegate.deleteByProjectId(projectId)

  /**
   * The active and non-hidden filtering happens in the named query. This method only runs it and
   * maps every row, so it returns an empty list when nothing matches.
   */
  fun selectActiveNonHiddenValuesIn(dataTypeId: UUID): List<FormDataTypeValue> =
    delegate.selectActiveNonHiddenValuesIn(dataTypeId)
      .executeAsList()
      .let(FormDataTypeValuesDbModelMapper::mapToModels)
}
