/*
 * Tracks which picker sheet is open: none, date or time.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

internal enum class DateTimePickerSheetState {
    None,
    Date,
    Time
}
