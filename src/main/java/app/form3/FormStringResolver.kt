/*
 * Supplies the display strings the form detail items loader asks for. It reads string resources
 * through the app context and hands value and unit formatting to shared formatters, using the
 * injected date and time formatters. Labels are getter properties, so every read looks the
 * resource up again. The signer helpers read the signed-in user on each call.
 */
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

class FormStringResolver(
    private val appContext: AppContext,
    private val dateTimeFormatters: DateTimeFormatters,
    private val currentUserManager: CurrentUserManager
) : FormDetailItemsLoader.FormDetailCallbacks {

    /**
     * Spreads the format arguments so they fill the placeholders of the resource string.
     */
    private fun getString(resId: Int, vararg formatArgs: Any): String =
        appContext.getString(resId, *formatArgs)

    /**
     * Uses the long date formatter together with the time formatter; a null result becomes an
     * empty string.
     */
    override fun formatValueText(value: FormDataTypeValue): String =
        FormValueFormatter.formatDateTime(
            value,
            appContext = appContext,
            dateFormatter = dateTimeFormatters.longDateFormatter,
            timeFormatter = dateTimeFormatters.timeFormatter
        ).orEmpty()

    override val blankValueText: String get() =
        getString(R.string.fw_error)

    /**
     * Unit label for the data type in the project's context; empty when the formatter has none.
     */
    override fun formatDataTypeTitle(formDataType: FormDataType, project: Project): String =
        FormDataUnitLabel.getUnitLabel(appContext, formDataType, project).orEmpty()

    override fun formatDataTypeLabel(dataTypeName: String): String =
        getString(R.string.fw_parenthesized_text, dataTypeName)

    override val titleLabel: String get() =
        getString(R.string.fw_description)

    override val checkboxLabel: String get() =
        getString(R.string.fw_empty)

    override val genericErrorMessage: String get() =
        getString(R.string.fw_unable_to_calculate_expression)

    /**
     * Joins job title and company with ", ", dropping missing or empty parts. For example, a title
     * "Foreman" with an empty company gives "Foreman", and no signed-in user gives "".
     */
    override fun getSignerDesignation(): String {
        val user = currentUserManager.getUser()
        return listOfNotNull(user?.jobTitle, user?.company)
            .filter { it.isNotEmpty() }
            .joinToString()
    }

    /**
     * Uses the short date formatter, unlike formatValueText's long one; empty on null.
     */
    override fun formatValueLabel(value: FormDataTypeValue): String =
        FormValueFormatter.formatDate(value, dateTimeFormatters.dateFormatter).orEmpty()

    override fun getSignLabel(sign: RecordInputValue.Sign): String =
        SignatureFormatter.buildSignatureText(
            appContext = appContext,
            dateTimeFormatters = dateTimeFormatters,
            signatureValue = sign
        )

    override val statusLabel: String get() =
        getString(R.string.fw_status)

    /**
     * The whole text, date included, is red. The inclusive flags extend the colour to text later
     * inserted at either end.
     */
    override fun formatOverdueDate(date: String): SpannableString =
        SpannableString(getString(R.string.fw_due_date_overdue, date)).apply {
            setSpan(ForegroundColorSpan(Color.RED), 0, this.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

    override val weatherTemperatureFormat: String get() =
        getString(R.string.fw_degree_fahrenheit_with_value)

    override val startDateLabel: String get() =
        getString(R.string.fw_date)

    /**
     * Formats any value type with the same long date and time formatters as formatValueText; empty
     * on null.
     */
    override fun getDataTypeValueLabel(formDataTypeValue: FormDataTypeValue): String =
        FormValueFormatter.format(
            formDataTypeValue,
            appContext,
            dateFormatter = dateTimeFormatters.longDateFormatter,
            timeFormatter = dateTimeFormatters.timeFormatter
        ).orEmpty()

    override val weatherUnavailableText: String get() =
        getString(R.string.fw_weather_unavailable_due_to_offline)

    override val weatherOfflineText: String get() =
        getString(R.string.fw_weather_unavailable_due_to_invalid_project_address)

    override val dueDateLabel: String get() =
        getString(R.string.fw_due_date)

    override fun formatTextValue(value: String, formDataType: FormDataType, project: Project): String =
        FormDataUnitLabel.formatWithUnit(appContext, value, formDataType, project)

    override val metricTemperatureFormat: String get() =
        getString(R.string.fw_degree_celsius_with_value)

    /**
     * Long-form value text; empty when the formatter returns null.
     */
    override fun formatValueDescription(value: FormDataTypeValue): String =
        FormValueFormatter.formatLong(value).orEmpty()

    /**
     * This is empty when no user is signed in.
     */
    override fun getSignerName(): String =
        currentUserManager.getUser()?.fullNameOrEmail.orEmpty()

    override val formHeaderTitle: String get() =
        getString(R.string.fw_form_attributes)

    override val ownerLabel: String get() =
        getString(R.string.fw_owner)

    override val divideByZeroMessage: String get() =
        getString(R.string.fw_cannot_divide_by_zero)
}
