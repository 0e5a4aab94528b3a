/*
 * Links list items to the caller: canHandle accepts only the item matching the selected zone name,
 * and handle reports that item's id and closes the dialog.
 */
package dialogs

import android.app.Dialog
import app.fields.TimezoneViewModel
import app.ui.callbacks.EditorActionHandler

class TimeZoneSelectListener internal constructor(
        private val selectedTimeZoneName: String,
        private val callback: TimeZonePicker.OnTimeZoneSelectedListener,
        private val dialog: Dialog) : EditorActionHandler {

    override fun canHandle(viewModel: TimezoneViewModel): Boolean {
        return viewModel.timezoneId == selectedTimeZoneName
    }

    override fun handle(viewModel: TimezoneViewModel) {
        callback.onTimeZoneSelected(viewModel.timezoneId)
        // The callback runs first, while the dialog is still showing.
        dialog.dismiss()
    }
}
