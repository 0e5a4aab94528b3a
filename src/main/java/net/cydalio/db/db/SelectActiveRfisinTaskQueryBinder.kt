/*
 * Binds the active-RFIs-in-task query. project_id and task_id are encoded through rfi_tasksAdapter
 * only when non-null, and the same encoded project_id fills both slot 1 and slot 3.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveRfisinTaskQueryBinder(
  private val query: RfisQueriesImpl.SelectActiveRfisinTaskQuery<*>,
  private val impl: RfisQueriesImpl
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
	val project_id = query.project_id?.let { impl.database.rfi_tasksAdapter.project_idAdapter.encode(it) }
	statement.bindString(1, project_id)
	val task_id = query.task_id?.let { impl.database.rfi_tasksAdapter.task_idAdapter.encode(it) }
	statement.bindString(2, task_id)
	statement.bindString(3, project_id)
  }
}
