package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID

internal class DeleteByIdsBinder(
  private val id: Collection<UUID>,
  private val impl: RfisQueriesImpl
) : (SqlPreparedStatement) -> Unit {
  /**
   * Placeholders are 1-based, so the third id goes to slot 3; the statement needs exactly one
   * placeholder per element of the collection.
   */
  override fun invoke(statement: SqlPreparedStatement) {
	id.forEachIndexed { index, id_ ->
		statement.bindString(index + 1, impl.database.rfisAdapter.idAdapter.encode(id_))
	}
  }
}
