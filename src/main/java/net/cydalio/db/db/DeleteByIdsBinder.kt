/*
 * Binds every UUID in ids, encoded by the id adapter, to statement parameters 1 through n in the
 * collection's iteration order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID

internal class DeleteByIdsBinder(
  private val ids: kotlin.collections.Collection<UUID>,
  private val impl: AttachmentMultiHyperlinkQueriesImpl
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    // The index is offset by 1 because statement parameters are one-based. For example, three ids
    // fill parameters 1, 2 and 3.
    ids.forEachIndexed { index, id ->
      statement.bindString(index + 1,
          impl.database.attachments_multi_hyperlinkAdapter.idAdapter.encode(id))
    }
  }
}
