/*
 * Copies a fixed set of form-edit flags into the given JSON object and returns that same object,
 * so it can be chained as a property builder. It sends nothing itself, and the caller decides what
 * to track with the filled object. Seven booleans go in unchanged, the due-date status becomes a
 * lowercase word, and the form type goes in as its value.
 */
package net.cydalio.app.lib

import net.cydalio.models.lib.DueDateEditStatus
import net.cydalio.models.lib.FormType
import org.json.JSONObject
import java.util.UUID

internal class DueDateEditedEvent(
    private val formId: UUID,
    private val descriptionUpdated: Boolean,
    private val statusUpdated: Boolean,
    private val dateUpdated: Boolean,
    private val assigneeUpdated: Boolean,
    private val sectionEditedByAssignee: Boolean,
    private val sectionEditedByOther: Boolean,
    private val status: DueDateEditStatus,
    private val formType: FormType
) : (JSONObject) -> JSONObject {

    override fun invoke(trackedJson: JSONObject): JSONObject {
        trackedJson.put("form_id", formId)
        trackedJson.put("descriptionUpdated", descriptionUpdated)
        trackedJson.put("statusUpdated", statusUpdated)
        trackedJson.put("dateUpdated", dateUpdated)
        trackedJson.put("assigneeUpdated", assigneeUpdated)
        trackedJson.put("sectionEditedByAssignee", sectionEditedByAssignee)
        trackedJson.put("sectionEditedByOther", sectionEditedByOther)
        // This when is used as an expression over DueDateEditStatus, so it must cover every
        // constant and a new constant stops compilation here until it has a label; for example
        // UPDATED is written as "updated".
        val dueDateStatus = when (status) {
            DueDateEditStatus.NONE -> "none"
            DueDateEditStatus.UPDATED -> "updated"
            DueDateEditStatus.REMOVED -> "removed"
        }
        trackedJson.put("dueDateChanged", dueDateStatus)
        // put returns its receiver, so this returns the caller's own mutated object, not a copy.
        return trackedJson.put("form_type", formType.value)
    }
}
