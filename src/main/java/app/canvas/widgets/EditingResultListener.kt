/*
 * Callback for the outcome of an edit, keeping an unsuccessful edit apart from an error.
 */
package app.canvas.widgets

interface EditingResultListener {
    fun onEditingUnsuccessful()
    fun onEditingError()
}
