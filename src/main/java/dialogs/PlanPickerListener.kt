/*
 * Translates the plan list's events for the caller: a selected plan goes to the callback and the
 * dialog closes, labels come from the callback, and a non-plan selection is only logged.
 */
package dialogs

import android.app.Dialog
import app.presenters.AsyncListPresenter
import app.ui.callbacks.NonPlanSelectionListener
import dialogs.PlanPickerDialog2.PlanPickerCallback
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.Plan
import java.util.UUID

class PlanPickerListener(
    private val highlightPlanWithId: UUID?,
    private val callback: PlanPickerCallback,
    private val dialog: Dialog
) : NonPlanSelectionListener {

    override fun onNonPlanSelected(nonPlanSelectableInfo: AsyncListPresenter.NonPlanSelectableInfo) {
        Lumber.logger.c("Non plan selection mustn't have happened!")
    }

    /**
     * Only the plan whose floorplanInfo id equals highlightPlanWithId counts as selectable; every
     * other plan returns false.
     */
    override fun isPlanSelectable(plan: Plan) =
        plan.floorplanInfo.id == highlightPlanWithId

    /**
     * The callback runs before dismissal, while the dialog is still showing.
     */
    override fun onPlanSelected(plan: Plan) {
        callback.onPlanSelected(plan)
        dialog.dismiss()
    }

    override fun getPlanLabel(plan: Plan) =
        callback.getPlanLabel(plan)

}
