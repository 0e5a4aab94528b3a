/*
 * Chooses the start date, the due date, or NONE.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view

enum class FormDateType {
    START_DATE, DUE_DATE, NONE
}
