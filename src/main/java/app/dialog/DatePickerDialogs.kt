/*
 * Shows a themed date picker dialog built around a DatePickerView and converts between Joda
 * LocalDate and the Android DatePicker's fields. After the dialog is created, the picker is seeded
 * from selectedDate or today and given optional bounds. Done reports the picked date through
 * DateCallback.onDateSet, the optional Clear button reports onCancelled, and Cancel only
 * dismisses.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.dialog2.IntAdjuster
import app.ui.dialogs.DatePickerView
import net.cydalio.dialog.R
import net.cydalio.themes.R as ThemeR
import org.joda.time.LocalDate

object DatePickerDialogs {

    interface DateCallback {

        fun onDateSet(date: LocalDate)

        fun onCancelled() {}

    }

    fun showDatePicker(context: Context, selectedDate: LocalDate? = null, minDate: LocalDate? = null, maxDate: LocalDate? = null, positiveButtonStrRes: Int = R.string.fw_done, showClearButton: Boolean = false, isDarkMode: Boolean, callback: DateCallback): DialogHandle {
        val theme = if (isDarkMode) ThemeR.style.FwAppAlertDialogTheme_Dark_Picker else ThemeR.style.FwAppAlertDialogTheme_Light_Picker

        val selection = selectedDate ?: LocalDate.now()

        val ui = DatePickerView()
        val builder = AlertDialog.Builder(context, theme)
                .setView(ui.createView(context))
                .setNegativeButton(R.string.fw_cancel) { di, _ -> dismissDialog(di) }
                .setPositiveButton(positiveButtonStrRes) { di, _ -> onDateSelected(callback, ui, di) }

        if (showClearButton) {
            builder.setNeutralButton(R.string.fw_clear) { di, _ -> onClearClicked(callback, di) }
        }

        val dialog = builder.create()
        // Joda's monthOfYear runs 1 to 12 while DatePicker takes a 0-based month, so the value
        // goes through IntAdjuster's decrement here and its increment in onDateSelected; March is
        // 3 in Joda and 2 in the picker. The null argument means no date-change listener is set.
        ui.getDatePicker().init(selection.year, IntAdjuster.instance.decrement(selection.monthOfYear), selection.dayOfMonth, null)

        if (minDate != null) {
            // Bounds are the start of that day in epoch millis, taken in the default time zone.
            ui.getDatePicker().minDate = minDate.toDateTimeAtStartOfDay().millis
        }
        if (maxDate != null) {
            ui.getDatePicker().maxDate = maxDate.toDateTimeAtStartOfDay().millis
        }

        return DialogControllerFactory.instance.createController(dialog)
    }

    private fun dismissDialog(di: DialogInterface) {
        di.dismiss()
    }

    private fun onDateSelected(callback: DateCallback, ui: DatePickerView, di: DialogInterface) {
        callback.onDateSet(LocalDate(ui.getDatePicker().year, IntAdjuster.instance.increment(ui.getDatePicker().month), ui.getDatePicker().dayOfMonth))

        di.dismiss()
    }

    private fun onClearClicked(callback: DateCallback, di: DialogInterface) {
        callback.onCancelled()

        di.dismiss()
    }

}
