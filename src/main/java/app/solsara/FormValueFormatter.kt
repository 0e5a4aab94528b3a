/*
 * Renders a FormDataTypeValue as display text by trying each typed field in a fixed order and
 * keeping the first non-null result.
 */
package app.solsara

import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.models.CheckboxState
import net.cydalio.models.FormDataTypeValue
import org.joda.time.format.DateTimeFormatter

object FormValueFormatter {
  /**
   * Precedence decides mixed values: if both longValue and smallTextValue are set, the long wins,
   * and a value with no field set yields null.
   */
  fun format(
      value: FormDataTypeValue,
      appContext: AppContext,
      dateFormatter: DateTimeFormatter,
      timeFormatter: DateTimeFormatter
  ): String? =
      formatLong(value)
          ?: value.smallTextValue
          ?: value.bigTextValue
          ?: formatCheckbox(appContext, value)
          ?: value.decimalValue
          ?: formatDate(value, dateFormatter)
          ?: formatDateTime(value, appContext, dateFormatter, timeFormatter)

  fun formatLong(value: FormDataTypeValue): String? = value.longValue?.toString()

  /**
   * Each checkbox state maps to a localized string. A null state returns null, so format moves on
   * to the next field.
   */
  private fun formatCheckbox(appContext: AppContext, value: FormDataTypeValue): String? =
      when (value.checkboxValue) {
        CheckboxState.EMPTY -> appContext.getText(R.string.fw_empty)
        CheckboxState.YES -> appContext.getText(R.string.fw_yes)
        CheckboxState.NO -> appContext.getText(R.string.fw_no)
        CheckboxState.NOT_APPLICABLE -> appContext.getText(R.string.fw_not_available_short_form)
        null -> null
      }

  fun formatDate(value: FormDataTypeValue, dateFormatter: DateTimeFormatter): String? =
      if (value.dateValue != null) dateFormatter.print(value.dateValue) else null

  /**
   * The date and time are both printed from the same dateTimeValue and joined through the
   * fw_two_strings format.
   */
  fun formatDateTime(
      value: FormDataTypeValue,
      appContext: AppContext,
      dateFormatter: DateTimeFormatter,
      timeFormatter: DateTimeFormatter
  ): String? =
      if (value.dateTimeValue != null)
          appContext.getFormattedText(
              R.string.fw_two_strings,
              dateFormatter.print(value.dateTimeValue),
              timeFormatter.print(value.dateTimeValue))
      else null
}
