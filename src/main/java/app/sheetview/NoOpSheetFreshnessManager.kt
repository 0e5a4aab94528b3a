/*
 * Answers every freshness query with FRESH and keeps no active sheets. The setters discard their
 * input, so getActiveSheets returns an empty list even after setActiveSheets.
 */
package app.sheetview

import net.cydalio.app.ui.lib.SheetFreshnessAndVersionsManager
import net.cydalio.models.Sheet

class NoOpSheetFreshnessManager : SheetFreshnessAndVersionsManager {
    /**
     * Delegates to getOverallFreshness, so the sheet argument has no effect.
     */
    override fun getFreshness(sheet: Sheet): SheetFreshnessAndVersionsManager.SheetFreshness = getOverallFreshness()

    override fun getOverallFreshness(): SheetFreshnessAndVersionsManager.SheetFreshness = SheetFreshnessAndVersionsManager.SheetFreshness.FRESH

    override fun getActiveSheets(): List<Sheet> = listOf()

    override fun setActiveSheets(activeOrderedSheets: List<Sheet>) { }

    override fun setMaxFreshSheetsCount(maxFreshSheetsCount: Int?) { }
}
