/*
 * Shows a themed time picker dialog around a TimePickerView, seeded from selectedTime or the
 * current time. It reports the chosen hour and minute as a Joda LocalTime through TimeCallback.
 * Cancel only dismisses, without calling back.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.format.DateFormat
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle
import app.dialog2.DialogControllerFactory
import app.ui.dialogs.TimePickerView
import net.cydalio.dialog.R
import net.cydalio.themes.R as ThemeR
import org.joda.time.LocalTime

object TimePickerDialogs {

    interface TimeCallback {

        fun onTimeSelected(time: LocalTime)

    }

    fun showTimePicker(context: Context, selectedTime: LocalTime?, isDarkMode: Boolean, callback: TimeCallback): DialogHandle {
        val theme = if (isDarkMode) ThemeR.style.FwAppAlertDialogTheme_Dark_Picker else ThemeR.style.FwAppAlertDialogTheme_Light_Picker

        val ui = TimePickerView()
        val dialog = AlertDialog.Builder(context, theme)
                .setView(ui.createView(context))
                .setNegativeButton(R.string.fw_cancel) { di, _ -> onDismissClicked(di) }
                .setPositiveButton(R.string.fw_done) { di, _ -> onTimeSet(ui, callback, di) }
                .create()

        // Whether the picker shows 12-hour or 24-hour time follows the device's time format
        // setting.
        ui.getTimePicker().setIs24HourView(DateFormat.is24HourFormat(context))

        val time = selectedTime ?: LocalTime.now()
        ui.getTimePicker().hour = time.hourOfDay
        ui.getTimePicker().minute = time.minuteOfHour

        return DialogControllerFactory.instance.createController(dialog)
    }

    private fun onDismissClicked(di: DialogInterface) {
        di.dismiss()
    }

    private fun onTimeSet(ui: TimePickerView, callback: TimeCallback, di: DialogInterface) {
        // Hour and minute are read before dismissing, and the result has zero seconds; a
        // selectedTime of 14:05:30 left unchanged comes back as 14:05:00.
        val (hour, min) = Pair(ui.getTimePicker().hour, ui.getTimePicker().minute)
        di.dismiss()

        callback.onTimeSelected(LocalTime(hour, min))
    }

}
