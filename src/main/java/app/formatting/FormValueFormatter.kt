/*
 * Gives callers one place to turn form values, signatures and the signed-in user into display
 * text. Each method forwards to a static helper, passing along the injected context, date and time
 * formatters, or session user store. Where a helper may return null, orEmpty turns the result into
 * an empty string. The only state is the three injected dependencies, so the methods can be called
 * in any order.
 */
package app.formatting

import app.gardebex.SignatureFormatter
import app.solsara.FormDataUnitLabel
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DateTimeFormatters
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.Project
import net.cydalio.models.lib.RecordInputValue

class FormValueFormatter(
    private val appContext: AppContext,
    private val dateTimeFormatters: DateTimeFormatters,
    private val currentUserManager: SessionUserStore,
) {
    fun formatValueForProject(
        value: String,
        formDataType: FormDataType,
        project: Project,
    ): String =
        FormDataUnitLabel.formatWithUnit(
            appContext,
            value,
            formDataType,
            project,
        )

    /**
     * Uses only the short date formatter. A null result from the helper becomes "".
     */
    fun formatValuePlain(formDataTypeValue: FormDataTypeValue): String =
        app.solsara.FormValueFormatter.formatDate(formDataTypeValue, dateTimeFormatters.dateFormatter).orEmpty()

    /**
     * Unlike formatValuePlain, this passes the long date formatter together with the time
     * formatter and the context.
     */
    fun formatValueWithContext(formDataTypeValue: FormDataTypeValue): String =
        app.solsara.FormValueFormatter
            .formatDateTime(
                value = formDataTypeValue,
                appContext = appContext,
                dateFormatter = dateTimeFormatters.longDateFormatter,
                timeFormatter = dateTimeFormatters.timeFormatter,
            ).orEmpty()

    fun formatValueDisplay(formDataTypeValue: FormDataTypeValue): String =
        app.solsara.FormValueFormatter.formatLong(formDataTypeValue).orEmpty()

    fun signValueText(currentInputValue: RecordInputValue.Sign): String =
        SignatureFormatter.buildSignatureText(
            appContext = appContext,
            dateTimeFormatters = dateTimeFormatters,
            signatureValue = currentInputValue,
        )

    fun formatFieldLabel(
        formDataType: FormDataType,
        project: Project,
    ): String =
        FormDataUnitLabel.getUnitLabel(
            appContext,
            formDataType,
            project,
        ).orEmpty()

    // Job title and company of the signed-in user, skipping missing or empty parts
    fun currentUserDescription(): String {
        val user = currentUserManager.getUser()
        // joinToString uses its default ", " separator. For example, job title "Engineer" with an
        // empty company gives "Engineer". With no signed-in user both parts are null, so the
        // result is "".
        return listOfNotNull(user?.jobTitle, user?.company)
            .filter { it.isNotEmpty() }
            .joinToString()
    }

    /**
     * Null when no user is signed in.
     */
    fun currentUserName(): String? = currentUserManager.getUser()?.fullNameOrEmail

    fun divideByZeroMessage(): String = appContext.resolveString(R.string.fw_cannot_divide_by_zero)

    fun errorMessage(): String = appContext.resolveString(R.string.fw_error)
}
