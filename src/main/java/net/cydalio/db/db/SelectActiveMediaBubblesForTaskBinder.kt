/*
 * Binds the task id and then every requested media kind, each encoded by its own column adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveMediaBubblesForTaskBinder(private val impl: BubblesQueriesImpl, private
val query: BubblesQueriesImpl.SelectActiveMediaBubblesForTaskQuery) :
        (SqlPreparedStatement) -> Unit {
  /**
   * The statement needs one placeholder per kind plus one: for two kinds, 1 is the task id and 2
   * and 3 are kinds. An empty list binds only the task id.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1,
        impl.database.bubblesAdapter.task_idAdapter.encode(query.task_id))
    // Kinds follow the task id, so they start at parameter 2
    query.media_kinds.forEachIndexed { index, bubble_kind ->
      statement.bindString(index + 2,
          impl.database.bubblesAdapter.kindAdapter.encode(bubble_kind))
    }
  }
}
