/*
 * Small helpers that build a task's marker drawable, its metadata text and its display name from a
 * task or its fuller task wrapper.
 */
package app.gardebex

import android.content.Context
import android.graphics.drawable.Drawable
import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask
import net.cydalio.widgets.drawables.TaskMarkerDrawable
import tasks.toWidgetTaskType

object TaskDrawableFactory {

    fun createTaskDrawable(context: Context, fatTask: FatTask): Drawable {
        val level = fatTask.taskLevel
        val taskType = fatTask.task.taskType.toWidgetTaskType()
        // A missing team handle becomes an empty string rather than null.
        val teamHandle = fatTask.teamHandle ?: ""

        return TaskMarkerDrawable(context, taskType, level, true, teamHandle)
    }

    fun buildTaskMetaData(fatTask: FatTask): String = fatTask.buildMetaData()

    fun getTaskNameOrEmpty(task: Task): String = task.name ?: ""
}
