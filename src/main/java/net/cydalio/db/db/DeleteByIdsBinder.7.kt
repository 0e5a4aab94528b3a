package net.cydalio.db.db

import java.util.UUID

private class DeleteByIdsBinder(
  private val ids: Collection<UUID>,
  private val impl: RfiAttachmentsQueriesImpl
) : (com.squareup.sqldelight.db.SqlPreparedStatement) -> Unit {
  override fun invoke(statement: com.squareup.sqldelight.db.SqlPreparedStatement) {
    // SQL parameters are 1-based, one slot per id
    ids.forEachIndexed { index, element ->
      statement.bindString(index + 1, impl.database.rfi_attachmentsAdapter.idAdapter.encode(element))
    }
  }
}
