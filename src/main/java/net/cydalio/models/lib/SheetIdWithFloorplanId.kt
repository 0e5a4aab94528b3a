/*
 * Pairs a sheet's UUID with the UUID of its floorplan, which may be null.
 */
package net.cydalio.models.lib

import java.util.UUID

data class SheetIdWithFloorplanId(val sheetId: UUID, val floorplanId: UUID?)
