package access

import app.fields.MiniMap
import java.util.UUID

/** What the attach menu asks of the task screen: scribble and plan crop, forms, the prompts' length bounds. */
interface AttachViewCallback {
    fun onStartImageScribble()
    fun onStartPlanCrop(miniMap: MiniMap)
    fun createNoConnectionDialog()
    fun getTaskStatus(): Int
    fun getTaskTemplateId(): Int
    fun getFormTemplateDescription(): Int
    fun getFormTemplateAutoAttachText(): Int
    fun createSubmittedForm(formId: UUID, formTemplateId: UUID, taskId: UUID, projectId: UUID)
    fun createNewForm(description: String, formTemplateId: UUID, formTemplateName: String, taskId: UUID, projectId: UUID)
}
