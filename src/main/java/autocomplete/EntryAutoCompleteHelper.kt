package autocomplete

import android.content.Context
import net.cydalio.models.Project
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatTask

/**
 * Words of the comment entry's context: the shown task's name, its project's name and the names of
 * the task type's attributes. Once a comment is sent on a task, they are kept per project.
 */
class EntryAutoCompleteHelper(context: Context, private val callback: Callback) {

    interface Callback

    private val prefs = context.getSharedPreferences("entry_autocomplete", Context.MODE_PRIVATE)
    private var words: Set<String> = emptySet()

    fun update(fatTask: FatTask, project: Project, taskTypeAttributes: List<TaskTypeAttribute>?) {
        words = (listOfNotNull(fatTask.task.name, project.name) + taskTypeAttributes.orEmpty().map { it.name })
            .filter { it.isNotBlank() }.toSet()
    }

    fun onCommentSent(task: FatTask) {
        val key = task.task.projectId.toString()
        prefs.edit().putStringSet(key, prefs.getStringSet(key, emptySet()).orEmpty() + words).apply()
    }
}
