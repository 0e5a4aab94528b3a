/*
 * Binds four values in a fixed order: the encoded attachment id, the encoded verified_at
 * threshold, then is_follower and user_id as raw longs.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectFieldsForPhotoLinkToTaskByAttachmentIdBinder(private val query:
        BubblesQueriesImpl.SelectFieldsForPhotoLinkToTaskByAttachmentIdQuery, private val impl:
        BubblesQueriesImpl) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    // A null attachment_id is passed straight to bindString without calling the adapter.
    statement.bindString(1, query.attachment_id?.let {
      impl.database.bubblesAdapter.attachment_idAdapter.encode(
          it)
    })
    // The threshold uses the tasks table's verified_at adapter, not a bubbles one, and a null
    // skips encoding.
    statement.bindLong(2, query.verified_at_threshold?.let {
      impl.database.tasksAdapter.verified_atAdapter.encode(
          it)
    })
    statement.bindLong(3, query.is_follower)
    statement.bindLong(4, query.user_id)
  }
}
