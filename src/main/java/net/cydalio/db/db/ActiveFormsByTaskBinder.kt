/*
 * Binds the task id as the single query argument, encoding it with the tasks_forms task_id adapter
 * rather than a forms adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class ActiveFormsByTaskBinder(
  private val impl: FormsQueriesImpl,
  private val query: FormsQueriesImpl.SelectActiveFormsWithTemplateNameRelatedToTaskQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(1, impl.database.tasks_formsAdapter.task_idAdapter.encode(query.task_id))
  }
}
