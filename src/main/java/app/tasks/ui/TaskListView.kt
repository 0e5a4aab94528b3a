/*
 * A presenter view that applies task filters for a given project user role.
 */
package app.tasks.ui

import app.presenter.View2
import app.tasks.filter2.TaskFilters2
import net.cydalio.models.lib.ProjectUserRole

interface TaskListView : View2 {
    fun applyTaskFilters(taskFilters: TaskFilters2, userRole: ProjectUserRole)
}
