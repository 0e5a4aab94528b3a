package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID

private class DeleteByIdsExecute(private val id: Collection<UUID>,
                                 private val impl: HyperlinksQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Binds one placeholder per id, in iteration order, so the statement must hold exactly id.size
   * placeholders.
   */
  override fun invoke(execute: SqlPreparedStatement) {
    // Indexes are 1-based, so three ids bind to positions 1, 2 and 3.
    id.forEachIndexed { index, elem ->
      execute.bindString(index + 1, impl.database.hyperlinksAdapter.idAdapter.encode(elem))
    }
  }
}
