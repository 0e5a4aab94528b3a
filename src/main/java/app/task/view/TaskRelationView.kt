/*
 * Receives a task's relations or a load error, and can clear the relations.
 */
package app.task.view

import net.cydalio.models.TaskRelation

interface TaskRelationView {
    fun showError(throwable: Throwable)
    fun setTaskRelations(taskRelations: MutableList<TaskRelation>)
    fun clearRelations()
}
