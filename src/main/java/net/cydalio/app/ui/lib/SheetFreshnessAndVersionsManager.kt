/*
 * Declares a contract for rating sheets as fresh, old or undefined, both per sheet and overall,
 * and for holding an ordered list of active sheets.
 */
package net.cydalio.app.ui.lib

import net.cydalio.models.Sheet

interface SheetFreshnessAndVersionsManager {

    enum class SheetFreshness {
        FRESH, OLD, UNDEFINED
    }

    fun setMaxFreshSheetsCount(maxFreshSheetsCount: Int?)
    fun getFreshness(sheet: Sheet): SheetFreshness
    fun getOverallFreshness(): SheetFreshness
    fun setActiveSheets(activeOrderedSheets: List<Sheet>)
    fun getActiveSheets(): List<Sheet>?
}
