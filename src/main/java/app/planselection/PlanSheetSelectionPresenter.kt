/*
 * Passes project and plan events to the selection view. Missing-project and missing-plan events
 * are ignored.
 */
package app.planselection

import app.plans2.PlanListener
import app.project.presenters.ProjectListener
import java.util.UUID
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.Plan

internal class PlanSheetSelectionPresenter(
    view: PlanSheetSelectionView,
) : BasePlanSheetSelectionPresenter(view), ProjectListener, PlanListener {

    override fun onPlanMissing(floorplanId: UUID) {
    }

    override fun onProjectFound(fatProject: FatProject) {
        // A null maxFreshSheetsCount is shown as 0.
        view.showMaxFreshSheets(fatProject.project.maxFreshSheetsCount ?: 0)
    }

    override fun onProjectMissing(projectId: UUID) {
    }

    override fun onPlanLoaded(plan: Plan) {
        view.showPlan(plan)
    }
}
