/*
 * Maps the due-date notification payload. Each field binds a FormDueDate property to a snake_case
 * JSON key. create reads every bound field out of the Value and passes it into the FormDueDate
 * constructor.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.UserNotification.Data.FormDueDate

class UserNotificationDataForDueDateMapper: Mapper<FormDueDate>() {
    private val projectId = field(FormDueDate::projectId, "project_id")
    private val projectName = field(FormDueDate::projectName, "project_name")
    private val message = field(FormDueDate::message, "message")
    private val formTemplateName = field(FormDueDate::formTemplateName, "form_template_name")
    private val form = field(FormDueDate::form, "form")
    private val userId = field(FormDueDate::userId, "user_id")
    private val userInitials = field(FormDueDate::userInitials, "user_initials")
    private val formOwnerInitials = field(FormDueDate::formOwnerInitials, "form_owner_initials")

    /**
     * Arguments are positional and not in declaration order: userId, userInitials and
     * formOwnerInitials come before formTemplateName and form. Any reordering must follow
     * FormDueDate's constructor parameters.
     */
    override fun create(value: Value<FormDueDate>) = FormDueDate(
        value of projectId, value of projectName, value of message, value of userId, value of userInitials,
            value of formOwnerInitials, value of formTemplateName, value of form
    )
}
