package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID

/**
 * One placeholder per id, numbered from 1 in iteration order. An empty collection binds nothing,
 * and the statement's placeholder count must equal ids.size.
 */
internal fun deleteByIdsExecute(ids: Collection<UUID>, impl: net.cydalio.db.db.SubmittalsQueriesImpl): (SqlPreparedStatement) -> Unit = { statement: SqlPreparedStatement ->
  ids.withIndex().forEach { (index: Int, id: UUID) ->
    statement.bindString(index + 1, impl.database.submittalsAdapter.idAdapter.encode(id))
  }
}
