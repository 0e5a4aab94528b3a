/*
 * Fills the given JSON object with a form's id, name, template id, template name, edit flag and
 * task id, and returns that same object for chaining.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class FormDetailsJsonBuilder(
        private val formId: UUID,
        private val formName: String?,
        private val templateId: UUID,
        private val formTemplateName: String?,
        private val formCanEdit: String?,
        private val taskId: UUID
) : (JSONObject) -> JSONObject {

    override fun invoke(trackedJson: JSONObject): JSONObject {
        // The nullable strings go straight to put, and in org.json a null value removes that key
        // instead of storing a JSON null.
        return trackedJson
            .put("form_id", formId)
            .put("form_name", formName)
            .put("template_id", templateId)
            .put("form_template_name", formTemplateName)
            .put("form_can_edit", formCanEdit)
            .put("task_id", taskId)
    }
}
