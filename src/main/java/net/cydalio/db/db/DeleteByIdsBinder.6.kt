package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

import java.util.UUID

/**
 * Binds each id to consecutive placeholders; the SQL must hold exactly ids.size slots.
 */
internal class DeleteByIdsBinder(
  private val ids: Collection<UUID>,
  private val impl: FormsQueriesImpl
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(execute: SqlPreparedStatement) {
    // Cursor-style index starts at 0 but placeholders start at 1, hence index + 1; three ids fill
    // 1, 2, 3.
    ids.forEachIndexed { index, it ->
          execute.bindString(index + 1, impl.database.formsAdapter.idAdapter.encode(it)
          )
        }
  }
}
