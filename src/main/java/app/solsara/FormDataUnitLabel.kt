/*
 * Picks the short unit label shown beside a form data value and can merge that label with the
 * value text.
 */
package app.solsara

import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataType.Unit
import net.cydalio.models.Project
import net.cydalio.models.Project.MeasurementUnit

object FormDataUnitLabel {
  fun getUnitLabel(
    appContext: AppContext,
    formDataType: FormDataType,
    project: Project
  ): String? {
    val context = appContext.appContext

    // Only hours, temperature and currency get a label. Length, area, volume, mass, unknown and a
    // null unit all return null, so their values appear bare.
    return when (formDataType.unit) {
      Unit.LENGTH -> null
      Unit.AREA -> null
      Unit.VOLUME -> null
      Unit.MASS -> null
      Unit.HOURS -> context.getString(R.string.fw_hours_short_form)
      Unit.UNKNOWN -> null
      // The temperature label follows the project's measurement system, and an unknown system
      // gives no label.
      Unit.TEMPERATURE ->
        when (project.measurementUnit) {
          MeasurementUnit.IMPERIAL -> context.getString(R.string.fw_degree_fahrenheit)
          MeasurementUnit.METRIC -> context.getString(R.string.fw_degree_celsius)
          MeasurementUnit.UNKNOWN -> null
        }
      Unit.CURRENCY -> project.currency
      null -> null
    }
  }

  /**
   * Without a label the value is returned unchanged. Otherwise the value and label go through the
   * fw_value_with_unit format string.
   */
  fun formatWithUnit(
    appContext: AppContext,
    value: String,
    formDataType: FormDataType,
    project: Project
  ) = getUnitLabel(appContext, formDataType, project)?.let { unitLabel ->
    appContext.getFormattedText(R.string.fw_value_with_unit, value, unitLabel)
  } ?: value
}
