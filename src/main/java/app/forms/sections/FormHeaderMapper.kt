/*
 * Builds the header attributes shown above a form's sections from its form info, localized strings
 * and a date formatter.
 */
package app.forms.sections

import app.form.FormSection2
import app.formatting.WeatherStrings
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter

object FormHeaderMapper {
    fun buildFormHeader(
        formInfo: FormWithUserAndStatusInfo,
        formStringsProvider: WeatherStrings,
        uiDateFormatter: DateTimeFormatter,
        canEditMetadata: Boolean
    ): FormSection2.Attributes {
        // Editing needs both the caller's permission and a status that allows it, and an unknown
        // status counts as not editable. PDF forms get no start date. A form is overdue only when
        // its due date is strictly before today, so one due today is not overdue.
        return FormSection2.Attributes(
            name = formStringsProvider.formDetailsTitle,
            description = formStringsProvider.formDetailsSubtitle,
            canEdit = canEditMetadata && (formInfo.statusAllowsEditing ?: false),
            formName = formInfo.form.name,
            owner = formInfo.getUserFullNameOrEmail(),
            date = formInfo.form.takeUnless { it.isPDFForm }?.startAt?.let { uiDateFormatter.print(it) },
            dueDate = formInfo.form.dueDate?.let { uiDateFormatter.print(it) },
            overdue = formInfo.form.dueDate?.isBefore(LocalDate.now()) ?: false,
        )
    }
}
