/*
 * Checkbox states: loading, empty, yes, no, or not applicable.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

enum class FwCheckboxState {
    Loading,
    Empty,
    Yes,
    No,
    NotApplicable
}
