/*
 * Fills parameter 1 of the sheet-id query's statement.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectActiveFatRfiPlanForSheetIdBinder(
  private val query: RfiPlansQueriesImpl.SelectActiveFatRfiPlanForSheetIdQuery<*>,
  private val impl: RfiPlansQueriesImpl
) : (SqlPreparedStatement) -> Unit {
  public override fun invoke(executeQuery: SqlPreparedStatement): Unit {
    // A null id binds SQL NULL; otherwise the sheets id adapter encodes it to a string.
    executeQuery.bindString(1, query.id?.let { impl.database.sheetsAdapter.idAdapter.encode(it) })
  }
}
