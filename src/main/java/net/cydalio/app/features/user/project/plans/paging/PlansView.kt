/*
 * Contract a plans presenter drives: show the user's role and access for a named plan, the
 * project's tools with restriction and delete-permission flags, and the list of plans.
 */
package net.cydalio.app.features.user.project.plans.paging

import net.cydalio.models.Project
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole
import app.presenter.View2

interface PlansView : View2 {

    fun showPlanAccess(projectUserRole: ProjectUserRole, projectName: String,
                       planName: Project.PlanName, isPtsEnabled: Boolean)

    fun showProjectTools(project: Project,
                         enableOnlyRestrictedTools: Boolean,
                         permissionToDeletePlan: Boolean)

    fun showPlans(plans: List<Plan>)

}
