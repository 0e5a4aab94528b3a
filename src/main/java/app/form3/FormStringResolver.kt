package app.form3

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import app.gardebex.SignatureFormatter
import app.forms4.FormDetailItemsLoader
import app.solsara.FormDataUnitLabel
import app.solsara.FormValueFormatter

import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.CurrentUserManager
import net.cydalio.app.lib.DateTimeFormatters
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.Project
import net.cydalio.models.lib.RecordInputValue

/**
 * Supplies the form items loader with localized labels and formatted values. Formatter results
 * that may be null come back as empty strings, so callers never receive null text.
 */
class FormStringResolver(
    private val appContext: AppContext,
    private val dateTimeFormatters: DateTimeFormatters,
    private val currentUserManager: CurrentUserManager
) : FormDetailItemsLoader.StringProvider {

    private fun getString(resId: Int, vararg formatArgs: Any?): String =
        appContext.getString(resId, *formatArgs)

    override fun formatValueText(formDataTypeValue: FormDataTypeValue): String =
        FormValueFormatter.formatValueText(
            formDataTypeValue,
            context = appContext,
            timeFormatter = dateTimeFormatters.timeFormatter,
            longDateFormatter = dateTimeFormatters.longDateFormatter
        ).orEmpty()

    override fun getBlankValueText(): String =
        getString(R.string.fw_error)

    override fun formatDataTypeTitle(formDataType: FormDataType, project: Project): String =
        FormDataUnitLabel.formatDataTypeTitle(appContext, formDataType, project)

    override fun formatParenthesizedText(text: String): String =
        getString(R.string.fw_parenthesized_text, text)

    override fun getTitleLabel(): String =
        getString(R.string.fw_description)

    override fun getCheckboxLabel(): String =
        getString(R.string.fw_empty)

    override fun getGenericErrorMessage(): String =
        getString(R.string.fw_unable_to_calculate_expression)

    /**
     * Joins the current user's job title and company, skipping null or empty parts. With no
     * current user, or neither part set, the result is an empty string.
     */
    override fun getUserJobTitleAndCompany(): String {
        val user = currentUserManager.currentUser
        // joinToString uses ", " as its separator, so "Engineer" and "Acme" give "Engineer, Acme",
        // and a title alone gives just the title.
        return listOfNotNull(user?.jobTitle, user?.company)
            .filter { it.isNotEmpty() }
            .joinToString()
    }

    override fun formatValueLabel(formDataTypeValue: FormDataTypeValue): String =
        FormValueFormatter.toLabelTextWithHighlightedValue(
            formDataTypeValue,
            timeFormatter = dateTimeFormatters.timeFormatter
        ).orEmpty()

    override fun getSignLabel(currentInputValue: RecordInputValue.Sign): String =
        SignatureFormatter.buildSignatureText(
            appContext = appContext,
            dateTimeFormatters = dateTimeFormatters,
            signInputValue = currentInputValue
        )

    override fun getStatusLabel(): String =
        getString(R.string.fw_status)

    /**
     * The whole formatted overdue text is colored red, not only the date.
     */
    override fun formatOverdueDate(dueDate: String): SpannableString =
        SpannableString(getString(R.string.fw_due_date_overdue, dueDate)).apply {
            // The span runs from 0 to the full length and is inclusive at both ends, so text
            // inserted at either edge is colored red too.
            setSpan(ForegroundColorSpan(Color.RED), 0, this.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

    override fun getWeatherTemperatureFormat(): String =
        getString(R.string.fw_degree_fahrenheit_with_value)

    override fun getStartDateLabel(): String =
        getString(R.string.fw_date)

    override fun getDataTypeValueLabel(formDataTypeValue: FormDataTypeValue): String =
        FormValueFormatter.getDataTypeValueLabel(
            formDataTypeValue,
            appContext,
            dateTimeFormatters.timeFormatter,
            dateTimeFormatters.longDateFormatter
        ).orEmpty()

    /**
     * Each of these two methods returns the other one's message: the "unavailable" text is the
     * offline string and the "offline" text is the invalid project address string.
     */
    override fun getWeatherUnavailableText(): String =
        getString(R.string.fw_weather_unavailable_due_to_offline)

    override fun getWeatherOfflineText(): String =
        getString(R.string.fw_weather_unavailable_due_to_invalid_project_address)

    override fun getDueDateLabel(): String =
        getString(R.string.fw_due_date)

    override fun formatTextValue(value: String, formDataType: FormDataType, project: Project): String =
        FormDataUnitLabel.formatTextValue(appContext, value, formDataType, project)

    override fun getMetricTemperatureFormat(): String =
        getString(R.string.fw_degree_celsius_with_value)

    override fun formatValueDescription(formDataTypeValue: FormDataTypeValue): String =
        FormValueFormatter.formatValueDescription(formDataTypeValue).orEmpty()

    /**
     * This is null when no user is signed in.
     */
    override fun getSignerName(): String? =
        currentUserManager.currentUser?.fullNameOrEmail

    override fun getFormHeaderTitle(): String =
        getString(R.string.fw_form_attributes)

    override fun getOwnerLabel(): String =
        getString(R.string.fw_owner)

    override fun getDivideByZeroMessage(): String =
        getString(R.string.fw_cannot_divide_by_zero)
}
