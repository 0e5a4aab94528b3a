/*
 * Turns one result row into a caller-chosen value by decoding column 0 as a required sheet id and
 * column 1 as an optional floorplan id.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID

private class FindActiveFloorplanIdsMapper(private val mapper: (UUID, UUID?) -> Any, private val impl: SheetsQueriesImpl) :
        (SqlCursor) -> Any {
  /**
   * Column 0 is forced with !!, so a null id throws; a null column 1 reaches the mapper as null
   * without decoding.
   */
  override fun invoke(cursor: SqlCursor): Any = mapper(
    impl.database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
    cursor.getString(1)?.let { impl.database.sheetsAdapter.floorplan_idAdapter.decode(it) }
  )
}
