package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID

/**
 * Binds each id to its own placeholder, starting at position 1.
 */
private class DeleteByIdsExecute(
  private val id: Collection<UUID>,
  private val impl: StatusesQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Three ids fill positions 1 to 3; with an empty collection nothing is bound.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    id.forEachIndexed { index, id ->
      statement.bindString(index + 1, impl.database.statusesAdapter.idAdapter.encode(id))
    }
  }
}
