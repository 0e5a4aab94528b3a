/*
 * The task id is added under "task_id" to the caller's JSON, which is then passed with the name
 * "TaskDetails_Tags_create" to getMixpanel(tracker).track.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class TaskDetailsTagsCreateEvent(
        private val taskId: UUID,
        private val tracker: MixpanelAnalyticsTracker
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return taskDetailsTagsCreate(rawValue)
    }

    fun taskDetailsTagsCreate(json: JSONObject) {
        json.put("task_id", taskId)
        getMixpanel(tracker).track("TaskDetails_Tags_create", json)
    }
}
