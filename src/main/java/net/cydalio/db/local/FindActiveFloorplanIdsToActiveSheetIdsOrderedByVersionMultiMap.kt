/*
 * Holds one result row pairing a sheet id with the floorplan id it refers to, which may be null;
 * equality and hashing use both values.
 */
package net.cydalio.db.local

import java.util.UUID

public class FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap(
  public val sheets_id: UUID,
  public val sheets_floorplan_id: UUID?
) {
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap) return false
    if (sheets_id != other.sheets_id) return false
    if (sheets_floorplan_id != other.sheets_floorplan_id) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = sheets_id.hashCode()
    // A null floorplan id adds 0, so the hash is then just 31 times the sheet id's hash.
    result = 31 * result + (sheets_floorplan_id?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String = """
  |FindActiveFloorplanIdsToActiveSheetIdsOrderedByVersionMultiMap [
  |  sheets_id: $sheets_id
  |  sheets_floorplan_id: $sheets_floorplan_id
  |]
  """.trimMargin()
}
