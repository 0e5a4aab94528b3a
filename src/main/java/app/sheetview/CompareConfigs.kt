/*
 * Builds the sheet display configurations used when comparing sheets, and measures the pan offset
 * between two zoom/pan states. defaultConfig hides pins and every hyperlink kind, and enables only
 * the last toolbar flag. createConfig drives all of those flags and the markup mode from a single
 * compareMode switch. offsetBetween removes zoom before it subtracts, so offsets from different
 * scales can be compared.
 */
package app.sheetview

import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.models.Project
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.sheetView.SheetDisplayMode

/**
 * Methods for generating sheet display configs and offsets for comparing sheets
 */
object CompareConfigs {

    /**
     * Returns the default config
     */
    fun defaultConfig() =
        SheetDisplayConfig(
            SheetDisplayConfig.ToolbarDisplayConfig(false, false, false, false, true),
            showPins = false,
            showRfiPlans = false,
            showPlanHyperlinks = false,
            showFormHyperlinks = false,
            showAttachmentHyperlinks = false,
            showMultiHyperlinks = false,
            showAutomaticHyperlinks = false,
            markupConfig = SheetDisplayMode.ShowWithColors(emptySet()),
            measurementUnit = Project.MeasurementUnit.IMPERIAL
        )

    /**
     * Creates a config with the given compare mode; every flag follows the compare mode
     */
    fun createConfig(
        compareMode: Boolean,
        measurementUnit: Project.MeasurementUnit,
        toolbarDisplayConfig: SheetDisplayConfig.ToolbarDisplayConfig
    ): SheetDisplayConfig {
        // In compare mode every markup is shown; otherwise the colored mode with an empty set is
        // used, which is the same markup setting defaultConfig uses.
        val sheetDisplayMode = if (compareMode) {
            SheetDisplayMode.ShowAll
        } else {
            SheetDisplayMode.ShowWithColors(emptySet())
        }

        return SheetDisplayConfig(
            toolbarDisplayConfig,
            showPins = compareMode,
            showRfiPlans = compareMode,
            showPlanHyperlinks = compareMode,
            showFormHyperlinks = compareMode,
            showAttachmentHyperlinks = compareMode,
            showMultiHyperlinks = compareMode,
            showAutomaticHyperlinks = compareMode,
            markupConfig = sheetDisplayMode,
            measurementUnit = measurementUnit
        )
    }

    /**
     * Zero offset
     */
    fun zeroOffset(): Offset2 {
        // A fresh instance is returned on each call rather than a shared constant.
        return Offset2(0f, 0f)
    }

    /**
     * Calculates the offset between two zoom/pan states, scaled back to unzoomed coordinates
     */
    fun offsetBetween(first: ZoomPanData, second: ZoomPanData): Offset2 {
        // Each scroll is divided by its own scale before subtracting. For example, second (200,
        // 100) at scale 2 gives (100, 50), and first (30, 60) at scale 1 gives (30, 60), so the
        // result is (70, -10).
        val scrollX2 = (second.scrollX / second.scale)
        val scrollY2 = (second.scrollY / second.scale)
        val scrollX1 = (first.scrollX / first.scale)
        val scrollY1 = (first.scrollY / first.scale)
        return Offset2(scrollX2 - scrollX1, scrollY2 - scrollY1)
    }

    /**
     * A mutable holder for scale and scroll that defaults to scale 1 and no scroll.
     */
    data class MutableZoomPanData(var scale: Float = 1f,
                                  var scrollX: Int = 0,
                                  var scrollY: Int = 0
    )
}
