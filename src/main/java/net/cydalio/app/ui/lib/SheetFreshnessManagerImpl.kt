/*
 * Keeps the active sheet list, a limit on how many sheets count as fresh, and a stored freshness
 * verdict. getFreshness compares a sheet's version with the version at the limit's position in the
 * active list, then stores the verdict. Results therefore depend on call order.
 */
package net.cydalio.app.ui.lib

import net.cydalio.models.Sheet

class SheetFreshnessManagerImpl : SheetFreshnessAndVersionsManager {
    private var sheets: List<Sheet>? = null
    private var freshness: SheetFreshnessAndVersionsManager.SheetFreshness = SheetFreshnessAndVersionsManager.SheetFreshness.UNDEFINED
    private var freshnessLimit:  FreshnessLimit = FreshnessLimit.Unlimited

    override fun getFreshness(sheet: Sheet): SheetFreshnessAndVersionsManager.SheetFreshness {
        val activeSheets = getActiveSheets()
        val fixedFreshnessLimit = freshnessLimit
        val currentFreshness = getOverallFreshness()

        return when {
            // OLD is sticky: it is returned for any sheet without recomputing, until setFreshness
            // replaces it.
            currentFreshness == SheetFreshnessAndVersionsManager.SheetFreshness.OLD -> getOverallFreshness()
            activeSheets != null && fixedFreshnessLimit is FreshnessLimit.Limited -> {
                val maxFreshSheetsCount = fixedFreshnessLimit.maxFreshSheetsCount
                // With versions [9, 7, 5, 3] and a limit of 2, the cutoff is index 1, which is
                // version 7. A version-5 sheet becomes OLD and a version-7 sheet stays FRESH. A
                // null, zero or too-large limit gives no cutoff, so the sheet is FRESH.
                val limitVersion = maxFreshSheetsCount?.let {
                    activeSheets.getOrNull(it - 1)?.version
                }

                val isOld = limitVersion != null && sheet.version < limitVersion
                freshness = if (isOld) SheetFreshnessAndVersionsManager.SheetFreshness.OLD else SheetFreshnessAndVersionsManager.SheetFreshness.FRESH

                getOverallFreshness()
            }
            else -> {
                // With no sheets or no limit set yet, the answer is UNDEFINED and the stored state
                // is left untouched.
                SheetFreshnessAndVersionsManager.SheetFreshness.UNDEFINED
            }
        }
    }

    override fun getOverallFreshness(): SheetFreshnessAndVersionsManager.SheetFreshness {
        return freshness
    }

    override fun getActiveSheets(): List<Sheet>? {
        return sheets
    }

    fun setSheets(sheets: List<Sheet>?) {
        this.sheets = sheets
    }

    fun setFreshness(freshness: SheetFreshnessAndVersionsManager.SheetFreshness) {
        this.freshness = freshness
    }

    override fun setActiveSheets(sheets: List<Sheet>) {
        setSheets(sheets)
    }

        private sealed class FreshnessLimit {
        object Unlimited : FreshnessLimit()
        data class Limited(val maxFreshSheetsCount: Int?) : FreshnessLimit() {
            override fun toString(): String = "Set(maxFreshSheetsCount=$maxFreshSheetsCount)"
        }
    }

    /**
     * Every call switches to Limited, even with null, and null then lets every sheet count as
     * fresh.
     */
    override fun setMaxFreshSheetsCount(maxFreshSheetsCount: Int?) {
         FreshnessLimit.Limited(maxFreshSheetsCount).apply {
            freshnessLimit = this
        }
    }
}
