package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.thumbnails.RfiPlanAdapter2
import app.ui.views.ActionModeSelector
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.lib.FatRfiPlan
import java.util.UUID

/**
 * The plans linked to an RFI; rows are selectable in action mode and clicks go to the callback.
 */
class FatRfiPlanAdapter(context: Context,
                        actionModeManager: ActionModeSelector<in UUID>,
                        planItemInfo: ItemInfo<FatRfiPlan>,
                        callback: RfiPlanAdapter2.PlanClickListener) : DelegateAdapter(context),
        VerticalHybridDividerItemDecoration.DividerTypeProvider {

    private var items = listOf<AdapterItem<*>>()

    init {
        addDelegate(RfiPlanAdapter2(context, planItemInfo, actionModeManager, callback))
    }

    /**
     * Every row but the last gets a partial divider; the last gets none.
     */
    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        return if (position == itemCount - 1) {
            VerticalHybridDividerItemDecoration.DividerType.NONE
        } else {
            VerticalHybridDividerItemDecoration.DividerType.PARTIAL
        }
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> = items[position]

    override fun getFallbackItemCount(): Int = items.size

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        items = adapterItems
        notifyDataSetChanged()
    }
}
