/*
 * Wraps the task type attribute table as a DAO. Generic Dao members forward to that table by
 * interface delegation. The project-scoped reads are returned as QueryDatum objects, each holding
 * table names and a lambda that runs the select later.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TaskTypeAttributeDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.sqlDelight.FormDataTypeValuesTable
import net.cydalio.db.tables.TaskTypeAttributesTable
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.TaskTypeAttribute

@Suppress("UNCHECKED_CAST")
class TaskTypeAttributeDaoImpl(private val taskTypeAttributesTable: TaskTypeAttributesTable,
                               private val formDataTypeValuesTable: FormDataTypeValuesTable)
  : TaskTypeAttributeDao,
    Dao<TaskTypeAttribute, UUID> by taskTypeAttributesTable {

  override fun buildQueryForActiveValuesInTaskTypeAttribute(projectId: UUID, listKind: TaskTypeAttribute.Kind): QueryDatum<List<FormDataTypeValue>> {
    // Names both the attribute table and the form data type values table, because the result is
    // form data type values. The lambda runs the select only when QueryDatum invokes it.
    return QueryDatum(listOf(taskTypeAttributesTable.tableName, formDataTypeValuesTable.tableName), false) {
      taskTypeAttributesTable.selectActiveValuesInTaskTypeAttribute(projectId, listKind)
    }
  }

  override fun selectActiveTaskTypeAttributeLoader(projectId: UUID): QueryDatum<List<TaskTypeAttribute>> {
    // Only the attribute table is named here, because the result holds attributes alone.
    return QueryDatum(listOf(taskTypeAttributesTable.tableName), false) {
      taskTypeAttributesTable.selectActiveTaskTypeAttribute(projectId)
    }
  }

  override fun deleteAllTaskTypeAttributesIn(projectId: UUID) {
    // Runs immediately inside this call rather than being wrapped in a QueryDatum.
    taskTypeAttributesTable.deleteAllTaskTypeAttributesIn(projectId)
  }

}
