package app.forms.sections

import app.form.FormSection2
import app.formatting.WeatherStrings
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter

object FormHeaderMapper {
    fun buildFormHeader(
        fusi: FormWithUserAndStatusInfo,
        formStringsProvider: WeatherStrings,
        uiDateFormatter: DateTimeFormatter,
        canEditMetadata: Boolean
    ): FormSection2.Attributes {
        return FormSection2.Attributes(
            name = formStringsProvider.formDetailsTitle,
            description = formStringsProvider.formDetailsSubtitle,
            canEdit = canEditMetadata && (fusi.statusAllowsEditing ?: false),
            formName = fusi.form.name,
            owner = fusi.getUserFullNameOrEmail(),
            date = fusi.form.takeUnless { it.isPDFForm }?.startAt?.let { uiDateFormatter.print(it) },
            dueDate = fusi.form.dueDate?.let { uiDateFormatter.print(it) },
            overdue = fusi.form.dueDate?.isBefore(LocalDate.now()) ?: false,
        )
    }
}
