/*
 * Value-equal pair of permission checks for editing and deleting a task.
 */
package app.task.view

import app.markup2.PermissionGuard.PermissionCheck

data class TaskPermissions(val canEditTask: PermissionCheck, val canDeleteTask: PermissionCheck)
