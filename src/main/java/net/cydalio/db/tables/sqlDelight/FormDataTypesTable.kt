/*
 * Keeps FormDataType definitions in the local database through a generated FormDataTypesQueries
 * object. Batch writes wrap a per-model loop in a single delegate transaction and pass the name,
 * kind, strictness, one default per value kind and the unit, along with shared timestamp and user
 * columns. Reads run a named query and map rows into models with FormDataTypesDbModelMapper. Along
 * with the Table contract, it lists all types, deletes by project, and finds the active types for
 * a form or a record.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.FormDataTypesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FormDataTypesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormDataType

class FormDataTypesTable(private val delegate: FormDataTypesQueries) : Table<FormDataType, UUID> {

  override val tableName: TableName
    get() = TableName.FORM_DATA_TYPES

  /**
   * Each single-model operation goes straight to the Table interface's default, so changing batch
   * behaviour here does not change them.
   */
  override fun delete(model: FormDataType) = super.delete(model)

  override fun deleteById(id: UUID) = super.deleteById(id)

  override fun insert(model: FormDataType) = super.insert(model)

  override fun insertOrReplace(model: FormDataType) = super.insertOrReplace(model)

  override fun update(model: FormDataType) = super.update(model)

  override fun insert(models: List<FormDataType>) {
    // Because the whole list shares one transaction, a failed insert at any position rolls back
    // the earlier inserts from the same call.
    delegate.transaction {
      models.forEach { formDataType ->
          try {
            // The order must match the generated insert: id sits ninth, between deletedAt and
            // name. Each default-value column is written even when it is null, since every field
            // is passed.
            delegate.insert(
                formDataType.projectId,
                formDataType.creatorUserId,
                formDataType.lastEditorUserId,
                formDataType.createdAt,
                formDataType.updatedAt,
                formDataType.deviceCreatedAt,
                formDataType.deviceUpdatedAt,
                formDataType.deletedAt,
                formDataType.id,
                formDataType.name,
                formDataType.placeholder,
                formDataType.kind,
                formDataType.isStrict,
                formDataType.defaultLongValue,
                formDataType.defaultSmallTextValue,
                formDataType.defaultBigTextValue,
                formDataType.defaultCheckboxValue,
                formDataType.defaultDecimalValue,
                formDataType.defaultDateValue,
                formDataType.defaultDateTimeValue,
                formDataType.unit
            )
          } catch (throwable: Throwable) {
            // The rethrow after logging is needed. Swallowing the exception would let the
            // transaction commit the other rows and hide the failure from the caller.
            Lumber.e(throwable, "FormDataTypesTable#insert $formDataType")
            throw throwable
          }
      }
    }
  }

  override fun insertOrReplace(models: List<FormDataType>) {
    // Insert-or-replace has no try block, so a failing row aborts and rolls back the batch without
    // the log entry that insert writes.
    delegate.transaction {
      models.forEach { formDataType ->
        delegate.insertOrReplace(
            formDataType.projectId,
            formDataType.creatorUserId,
            formDataType.lastEditorUserId,
            formDataType.createdAt,
            formDataType.updatedAt,
            formDataType.deviceCreatedAt,
            formDataType.deviceUpdatedAt,
            formDataType.deletedAt,
            formDataType.id,
            formDataType.name,
            formDataType.placeholder,
            formDataType.kind,
            formDataType.isStrict,
            formDataType.defaultLongValue,
            formDataType.defaultSmallTextValue,
            formDataType.defaultBigTextValue,
            formDataType.defaultCheckboxValue,
            formDataType.defaultDecimalValue,
            formDataType.defaultDateValue,
            formDataType.defaultDateTimeValue,
            formDataType.unit
        )
      }
    }
  }

  override fun update(models: List<FormDataType>) {
    delegate.transaction {
      // The update call takes the id after unit, at the end, not ninth as in insert. The two
      // orders are not interchangeable.
      models.forEach { formDataType ->
        delegate.update(
            formDataType.projectId,
            formDataType.creatorUserId,
            formDataType.lastEditorUserId,
            formDataType.createdAt,
            formDataType.updatedAt,
            formDataType.deviceCreatedAt,
            formDataType.deviceUpdatedAt,
            formDataType.deletedAt,
            formDataType.name,
            formDataType.placeholder,
            formDataType.kind,
            formDataType.isStrict,
            formDataType.defaultLongValue,
            formDataType.defaultSmallTextValue,
            formDataType.defaultBigTextValue,
            formDataType.defaultCheckboxValue,
            formDataType.defaultDecimalValue,
            formDataType.defaultDateValue,
            formDataType.defaultDateTimeValue,
            formDataType.unit,
            formDataType.id
        )
      }
    }
  }

  /**
   * Models are reduced to ids and removed through the list form of deleteById.
   */
  override fun delete(models: List<FormDataType>) {
    deleteById(models.map { it.id })
  }

  /**
   * The whole id list goes to the delegate in one call, with no explicit transaction block here.
   */
  override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

  override fun deleteAll() = delegate.deleteAll()

  /**
   * Returns null when the id is absent. executeAsOneOrNull throws if more than one row comes back.
   */
  override fun findById(id: UUID): FormDataType? =
    delegate.selectById(id)
      .executeAsOneOrNull()
      ?.let(FormDataTypesDbModelMapper::mapToModel)

  /**
   * Reads every row the selectAll query returns, mapped in one pass. The query sets which rows are
   * included.
   */
  fun selectAll(): List<FormDataType> =
    delegate.selectAll()
      .executeAsList()
      .let(FormDataTypesDbModelMapper::mapToModels)

  /**
   * Clears this table's rows for the project only. FormDataTypeValuesTable has its own
   * deleteAllFormDataTypeValuesIn.
   */
  fun deleteAllFormDataTypesIn(projectId: UUID) =
    delegate.deleteByProjectId(projectId)

  /**
   * What counts as active and how a type is linked to the form are set inside the named query.
   * Here the rows are only mapped, giving an empty list for no matches.
   */
  fun selectActiveDataTypesInForm(formId: UUID): List<FormDataType> =
    delegate.selectActiveDataTypesInForm(formId)
      .executeAsList()
      .let(FormDataTypesDbModelMapper::mapToModels)

  /**
   * This is the record-level version of the form lookup. It runs its own named query and maps the
   * results the same way.
   */
  fun selectActiveDataTypesInRecord(recordId: UUID): List<FormDataType> =
    delegate.selectActiveDataTypesInRecord(recordId)
      .executeAsList()
      .let(FormDataTypesDbModelMapper::mapToModels)
}
