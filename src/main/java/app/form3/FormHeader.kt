/*
 * Holds a form's header values, names, UTC dates, sequence number, status name and template
 * statuses, with defaults so it can be built empty.
 */
package app.form3

import app.compose.helpers.ImmutableList
import app.compose.helpers.immutableListOf
import net.cydalio.models.FormTemplateFormStatus

/**
 * Both dates default to null, while sequence number and status name are nullable yet default to 0
 * and "".
 */
data class FormHeader(
    val formName: String = "",
    val formDateUtc: Long? = null,
    val assigneeName: String = "",
    val dueDateUtc: Long? = null,
    val formTemplateName: String = "",
    val formSequenceNumber: Long? = 0L,
    val formStatusName: String? = "",
    val statuses: ImmutableList<FormTemplateFormStatus> = immutableListOf()
)
