/*
 * Binds the query's id, encoded to text by idAdapter, as parameter 1, the only value this
 * statement takes.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveBubbleBinder(private val impl: BubblesQueriesImpl, private val query:
        BubblesQueriesImpl.SelectActiveBubbleQuery) :
        (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, impl.database.bubblesAdapter.idAdapter.encode(query.id))
  }
}
