/*
 * Adds a form's id and name, calculated column count, creator and assignee ids, total-row flag and
 * form type value to the given JSON, and returns that same object without sending any event.
 */
package net.cydalio.app.lib

import net.cydalio.models.lib.FormType
import org.json.JSONObject
import java.util.UUID

internal class FormPropertiesBuilder(
        private val formId: UUID,
        private val formName: String,
        private val calcColCount: Int,
        private val creatorId: Long,
        private val assigneeId: Long,
        private val totalRowEnabled: Boolean,
        private val formType: FormType
) : (JSONObject) -> JSONObject {

    override fun invoke(trackedJson: JSONObject): JSONObject {
        // Each put returns the receiver, so the chain writes every key into the caller's object,
        // and a key already present, for example an earlier form_type, is replaced.
        return trackedJson
            .put("form_id", formId)
            .put("form_name", formName)
            .put("calc_col_count", calcColCount)
            .put("creator_id", creatorId)
            .put("assignee_id", assigneeId)
            .put("total_row_enabled", totalRowEnabled)
            .put("form_type", formType.value)
    }
}
