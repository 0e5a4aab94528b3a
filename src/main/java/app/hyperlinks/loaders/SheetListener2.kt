/*
 * Receives a loaded sheet, or refresh and missing notices keyed by floorplan and sheet ids.
 */
package app.hyperlinks.loaders

import java.util.UUID
import net.cydalio.models.Sheet

interface SheetListener2 {
    fun onSheetLoaded(sheet: Sheet)
    fun onSheetRefreshed(floorplanId: UUID, sheetId: UUID)
    fun onSheetMissing(floorplanId: UUID, sheetId: UUID)
}
