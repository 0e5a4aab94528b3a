package app.report

import adapter.ItemInfo
import android.content.Context
import app.thumbnails.RfiPlanAdapter2
import app.ui.views.ActionModeSelector
import net.cydalio.models.lib.FatRfiPlan
import java.util.UUID

/**
 * The plans linked to an RFI; rows are selectable in action mode and clicks go to the callback.
 */
class FatRfiPlanAdapter(context: Context,
                        actionModeManager: ActionModeSelector<in UUID>,
                        planItemInfo: ItemInfo<FatRfiPlan>,
                        callback: RfiPlanAdapter2.PlanClickListener) : FatRfiListAdapter(context) {

    init {
        addDelegate(RfiPlanAdapter2(context, planItemInfo, actionModeManager, callback))
    }
}
