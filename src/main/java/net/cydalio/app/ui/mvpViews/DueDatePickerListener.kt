/*
 * Stores the date picked in the dialog on RfiAssignView.dueDate, then shows it in dateView using
 * the view's formatDueDate.
 */
package net.cydalio.app.ui.mvpViews

import android.widget.TextView
import app.dialog.DatePickerDialogs
import org.joda.time.LocalDate

public class DueDatePickerListener(private val view: RfiAssignView, private val dateView: TextView) : DatePickerDialogs.DateCallback {
  override public fun onDateSet(localDate: LocalDate) {
    view.dueDate = localDate
    dateView.text = with(view) { dueDate.formatDueDate() }
  }

}
