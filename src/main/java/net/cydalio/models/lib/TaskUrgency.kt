package net.cydalio.models.lib

/**
 * task urgencies
 */
enum class TaskUrgency { OVERDUE, DUE_TODAY, IN_PROGRESS, NO_URGENCY, HANDLED, UNKNOWN }
