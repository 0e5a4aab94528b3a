package taskui

import android.content.Context
import android.graphics.drawable.Drawable
import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask
import net.cydalio.widgets.drawables.TaskMarkerDrawable
import tasks.toWidgetTaskType

/** Texts and icon of a task screen's app bar, as the task cards show them. */
object TaskTitleFormatter {

    /** The task's name; blank when it has none. */
    fun title(task: Task): String = task.name.orEmpty()

    fun subtitle(fatTask: FatTask): String = fatTask.buildMetaData()

    /** The task's marker (type, level, team handle). */
    fun appBarIcon(context: Context, fatTask: FatTask): Drawable =
        TaskMarkerDrawable(context, fatTask.task.taskType.toWidgetTaskType(), fatTask.taskLevel, true, fatTask.teamHandle)
}
