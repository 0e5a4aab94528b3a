/*
 * Declares the callbacks and queries a form screen offers for date selection, progress, dialogs,
 * record loading and load errors.
 */
package app.forms4

import app.dialog3.DialogHandle
import org.joda.time.LocalDate

interface FormView {
    val formName: String?
    fun onDateSelected(date: LocalDate)
    fun hideProgress()
    fun showDialog(dialog: DialogHandle)
    fun onRecordsLoaded(loader: String?, recordsLoaded: Int)
    fun getLoadErrorMessage(): String
    fun openDialog(dialog: DialogHandle)
}
