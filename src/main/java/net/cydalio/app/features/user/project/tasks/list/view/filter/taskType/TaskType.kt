/*
 * Enumerates the task scopes a filter can pick, each carrying two string resource ids: a short
 * label and a full label.
 */
package net.cydalio.app.features.user.project.tasks.list.view.filter.taskType

import androidx.annotation.StringRes
import net.cydalio.app.R

enum class TaskType(@StringRes val shortStrResId: Int, @StringRes val fullStrResId: Int) {
    MyTasks(R.string.fw_my_tasks_lower_case, R.string.fw_my_tasks),
    WatchedTasks(R.string.fw_watched, R.string.fw_watched_tasks),
    AllTasks(R.string.fw_all, R.string.fw_all_tasks)
}
