package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Binds the single id placeholder; the id is non-null, so it is always encoded through the rfis id
 * adapter.
 */
internal class SelectByIdQueryBinder(
  private val impl: RfisQueriesImpl,
  private val query: RfisQueriesImpl.SelectByIdQuery
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
	statement.bindString(1, impl.database.rfisAdapter.idAdapter.encode(query.id))
  }
}
