/*
 * Receives sheet results. Failure and completion carry the floorplan id, not a project id.
 */
package app.hyperlinks.loaders

import java.util.UUID
import net.cydalio.models.Sheet

interface SheetListener {
    fun onSheetsFailed(floorplanId: UUID)

    fun onSheetsCompleted(floorplanId: UUID)

    fun onSheetsReceived(sheets: List<Sheet>)
}
