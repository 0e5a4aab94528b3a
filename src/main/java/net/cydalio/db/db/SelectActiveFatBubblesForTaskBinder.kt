/*
 * Fills parameter 1 with the query's task_id, encoded by task_idAdapter, which is the only value
 * bound for the fat-bubbles-for-task statement.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveFatBubblesForTaskBinder(private val impl: BubblesQueriesImpl, private
val query: BubblesQueriesImpl.SelectActiveFatBubblesForTaskQuery) :
        (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1,
        impl.database.bubblesAdapter.task_idAdapter.encode(query.task_id))
  }
}
