package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID

/**
 * Same 1-based binding as the select; the statement needs one placeholder per id in the
 * collection.
 */
private class DeleteByIdsBinder(private val id: Collection<@JvmWildcard UUID>, private val impl: SheetsQueriesImpl) :
        (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    for ((index, value) in id.withIndex()) {
      statement.bindString(index + 1, impl.database.sheetsAdapter.idAdapter.encode(value))
    }
  }
}
