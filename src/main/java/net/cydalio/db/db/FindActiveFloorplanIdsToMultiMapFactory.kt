/*
 * A stateless function that wraps a sheet id and an optional floorplan id in one multimap row
 * object; its signature matches the mapper that FindActiveFloorplanIdsMapper expects.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap

private object FindActiveFloorplanIdsToMultiMapFactory : (UUID, UUID?) -> 
        FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap {
  override fun invoke(sheets_id: UUID, floorplan_id: UUID?): FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap =
          FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(sheets_id, floorplan_id)
}
