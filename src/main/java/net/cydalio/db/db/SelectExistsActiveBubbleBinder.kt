/*
 * Binds full_file_url exactly as given, with no adapter, as parameter 1 of the exists check.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectExistsActiveBubbleBinder(private val query:
        BubblesQueriesImpl.SelectExistsActiveBubbleQuery) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, query.full_file_url)
  }
}
