/*
 * Inflates the date-picker dialog layout and keeps its DatePicker. Call createView before
 * getDatePicker, or the lateinit field throws UninitializedPropertyAccessException.
 */
package app.ui.dialogs

import android.content.Context
import android.view.View
import android.widget.DatePicker
import net.cydalio.dialog.R

class DatePickerView {
    private lateinit var datePicker: DatePicker

    fun createView(context: Context): View {
        val v = View.inflate(context, R.layout.dialog_datepicker, null)
        datePicker = v.findViewById(R.id.view_dialog_datepicker)
        return v
    }

    fun getDatePicker(): DatePicker = datePicker
}
