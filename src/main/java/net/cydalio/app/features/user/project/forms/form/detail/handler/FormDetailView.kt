/*
 * Declares what the form detail screen can ask of its presenter beyond FormDetailHandler: inviting
 * users, passing on date picks and record highlights, and reading the current form and its limits.
 */
package net.cydalio.app.features.user.project.forms.form.detail.handler

import java.util.UUID
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.models.Form
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.LocalDate

interface FormDetailView : FormDetailHandler {
    /**
     * Both the list and its elements may be null.
     */
    interface InvalidEntitiesListener {
        fun onInvalidEntitiesFound(invalidFormEntities: List<InvalidFormEntity?>?)
        fun onInvalidEntitiesDismissed()
    }

    fun sendInvite(email: String, withRole: ProjectUserRole?)
    fun onDateTimeSelected(date: LocalDate, timeHour: Int)

    val maximumNameLength: Int
    val maximumLength: Int
    val currentForm: Form?
    val sectionCount: Int
    val minimumCount: Int
    fun highlightRecordValue(
        recordId: UUID,
        recordValueId: UUID,
        sectionName: String,
        shouldHighlightInvalidEntities: Boolean,
    )
}
