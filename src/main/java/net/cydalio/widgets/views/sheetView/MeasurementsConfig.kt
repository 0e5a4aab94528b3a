/*
 * Bundles whether the sheet is calibrated with its line and area measurers; by default the sheet
 * is uncalibrated and the measurers are no-ops.
 */
package net.cydalio.widgets.views.sheetView

import net.cydalio.widgets.lib.CoordinateFormatter
import net.cydalio.widgets.lib.LabelFormatter
import net.cydalio.widgets.lib.NoOpPathRenderer
import net.cydalio.widgets.lib.NoOpPointsRenderer

data class MeasurementsConfig(
  val isSheetCalibrated: Boolean = false,
  val lineMeasurer: LabelFormatter = NoOpPathRenderer,
  val areaMeasurer: CoordinateFormatter = NoOpPointsRenderer
)
