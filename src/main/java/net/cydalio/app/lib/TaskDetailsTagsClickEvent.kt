/*
 * Puts the task id under "task_id" into the given JSON and then tracks it as
 * "TaskDetails_Tags_click", so the tracked properties include that id.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class TaskDetailsTagsClickEvent(
        private val taskId: UUID,
        private val tracker: MixpanelAnalyticsTracker
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return taskDetailsTagsClick(rawValue)
    }

    fun taskDetailsTagsClick(json: JSONObject) {
        json.put("task_id", taskId)
        getMixpanel(tracker).track("TaskDetails_Tags_click", json)
    }
}
