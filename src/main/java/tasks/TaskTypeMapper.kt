/*
 * Converts the model's task type to the widget library's task type, mapping each constant one to
 * one by name.
 */
@file:JvmName("TaskTypeMapper")

package tasks

import net.cydalio.models.Task
import net.cydalio.widgets.lib.TaskType

fun Task.TaskType.toWidgetTaskType(): TaskType =
    when (this) {
        Task.TaskType.FREE -> TaskType.FREE
        Task.TaskType.GEO_PINNED -> TaskType.GEO_PINNED
        Task.TaskType.NON_GEO_PINNED -> TaskType.NON_GEO_PINNED
    }
