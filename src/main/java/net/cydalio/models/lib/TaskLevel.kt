package net.cydalio.models.lib

/**
 * task urgency and status for a task
 */
data class TaskLevel(val urgency: TaskUrgency, val status: TaskStatus)
