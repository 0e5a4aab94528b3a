/*
 * Inflates the time-picker dialog layout and keeps its TimePicker. Call createView before
 * getTimePicker, or the lateinit field throws UninitializedPropertyAccessException.
 */
package app.ui.dialogs

import android.content.Context
import android.view.View
import android.widget.TimePicker
import net.cydalio.dialog.R

class TimePickerView {
    private lateinit var timePicker: TimePicker

    fun createView(context: Context): View {
        val v = View.inflate(context, R.layout.dialog_timepicker, null)
        timePicker = v.findViewById(R.id.view_dialog_timepicker)
        return v
    }

    fun getTimePicker(): TimePicker = timePicker
}
