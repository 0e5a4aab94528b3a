/*
 * Writes the task id under "task_id" into the given JSON, then tracks that object as
 * "TaskDetails_Watchers_add_or_remove", so a single event name serves both adding and removing
 * watchers.
 */
package net.cydalio.app.lib

import org.json.JSONObject
import java.util.UUID

internal class TaskWatcherAddOrRemoveEvent(
        private val taskId: UUID,
        private val tracker: MixpanelAnalyticsTracker
) : (JSONObject) -> Unit {

    override fun invoke(rawValue: JSONObject) {
        return taskDetailsWatchersAddOrRemove(rawValue)
    }

    fun taskDetailsWatchersAddOrRemove(json: JSONObject) {
        json.put("task_id", taskId)
        getMixpanel(tracker).track("TaskDetails_Watchers_add_or_remove", json)
    }
}
