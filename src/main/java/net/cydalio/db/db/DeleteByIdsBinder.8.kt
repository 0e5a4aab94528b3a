package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

import java.util.UUID

public class DeleteByIdsBinder(
  private val ids: Collection<UUID>,
  private val impl: RfiPlansQueriesImpl
) : (SqlPreparedStatement) -> Unit {
  /**
   * Parameter count must equal ids.size in the statement's placeholder list; an empty collection
   * binds nothing.
   */
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    // Statement parameters are 1-based
    ids.forEachIndexed { index, id ->
      execute.bindString(index + 1, impl.database.rfi_plansAdapter.idAdapter.encode(id))
    }
  }
}
