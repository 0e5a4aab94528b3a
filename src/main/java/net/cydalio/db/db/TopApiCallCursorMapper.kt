/*
 * Turns the current SQL cursor row into a caller-chosen result R. It reads nine columns by
 * position and decodes columns 0 to 5 from text through the remote_entity_taggings adapters held
 * by the given queries object's database. It then hands all nine values to the supplied mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.remoteModels.RemoteEntityTagging

private class TopApiCallCursorMapper<out R : Any> (
  private val mapper: (
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTagging.ApiEvent,
    version: Long,
    sequence: Long,
    payload: String?
  ) -> R,
  private val impl: RemoteEntityTaggingsQueriesImpl
) : (SqlCursor) -> R {
  /**
   * Positions 0 to 8 must match the query's column order. The !! makes a null in columns 0 to 7
   * throw NullPointerException, while column 8 may be null and reaches the mapper as a null
   * payload.
   */
  override fun invoke(cursor: SqlCursor): R = mapper.invoke(
    impl.database.remote_entity_taggingsAdapter.idAdapter.decode(cursor.getString(0)!!),
    impl.database.remote_entity_taggingsAdapter.entity_tagging_idAdapter.decode(cursor.getString(1)!!),
    impl.database.remote_entity_taggingsAdapter.entity_tag_idAdapter.decode(cursor.getString(2)!!),
    impl.database.remote_entity_taggingsAdapter.entity_idAdapter.decode(cursor.getString(3)!!),
    impl.database.remote_entity_taggingsAdapter.project_idAdapter.decode(cursor.getString(4)!!),
    impl.database.remote_entity_taggingsAdapter.api_eventAdapter.decode(cursor.getString(5)!!),
    cursor.getLong(6)!!,
    cursor.getLong(7)!!,
    cursor.getString(8)
  )
}
