/*
 * Lists an RFI's plans by name and passes taps to the PlanClickListener. Each row is tied to the
 * shared action-mode selector through ActionModeViewHolder and keyed by the nested plan's UUID. No
 * long-press handler is set here, so nothing in this file starts an action mode. setSelectedState
 * switches a row between the error-color background and the theme foreground.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.ui.views.ActionModeSelector
import app.viewholder.ActionModeViewHolder
import net.cydalio.app.R
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.models.lib.FatRfiPlan
import java.util.UUID

class RfiPlanAdapter2(private val context: Context, itemInfo: ItemInfo<FatRfiPlan>, actionModeManager: ActionModeSelector<in UUID>, private val callback: RfiPlanAdapter2.PlanClickListener) : ItemAdapter<FatRfiPlan, RfiPlanAdapter2.PlanViewHolder>(itemInfo) {

    /**
     * The constructor accepts a selector typed on any supertype of UUID. It is narrowed here so it
     * matches the UUID-typed ActionModeViewHolder.
     */
    private val actionModeManager: ActionModeSelector<UUID> = actionModeManager as ActionModeSelector<UUID>

    private val selectedTextColor: Int
    private val unselectedTextColor: Int

    init {
        selectedTextColor = ThemeColors.accentColor(context)
        unselectedTextColor = ThemeColors.accentColor(context)
    }

    public override fun createViewHolder(parent: ViewGroup): PlanViewHolder {
        val inflatedLayout = ViewUtils.inflateLayout(R.layout.entry_rfi_plan, parent, false)
        return PlanViewHolder(inflatedLayout)
    }

    public override fun bindViewHolder(item: FatRfiPlan, holder: PlanViewHolder) {
        holder.bind(item)
    }

    /**
     * The base class receives the adapter's narrowed selector, and only taps on the container are
     * registered.
     */
    inner class PlanViewHolder constructor(container: View) : ActionModeViewHolder<FatRfiPlan, UUID>(container, this@RfiPlanAdapter2.actionModeManager), View.OnClickListener {

        private val nameView: TextView
        private lateinit var fatRfiPlan: FatRfiPlan
        private val container: View

        init {
            this.container = container
            nameView = ViewUtils.findView(itemView, R.id.rfi_plan_name) as TextView
            container.setOnClickListener(this)
            container.setBackgroundColor(ThemeColors.foregroundColor(context))
            nameView.setTextColor(ThemeColors.accentColor(context))
        }

        /**
         * Both branches set a text color read from accentColor, so a selected row is told apart by
         * its background.
         */
        public override fun setSelectedState(selected: Boolean) {
            if (selected) {
                nameView.setTextColor(selectedTextColor)
                container.setBackgroundColor(UiColors.errorColor)
            } else if (!selected) {
                nameView.setTextColor(unselectedTextColor)
                container.setBackgroundColor(ThemeColors.foregroundColor(context))
            }

        }

        /**
         * The key is the id of the nested rfiPlan, not of the FatRfiPlan wrapper.
         */
        protected override fun getItemId(item: FatRfiPlan): UUID {
            return item.rfiPlan.id
        }

        /**
         * Keeps the plan for onClick, so taps on a recycled holder report the current item. Only
         * the plan name is drawn.
         */
        protected override fun bindContent(item: FatRfiPlan) {
            fatRfiPlan = item
            nameView.setText(item.planName)
        }

        public override fun onClick(v: View?) {
            callback.onPlanClick(fatRfiPlan)
        }
    }

    interface PlanClickListener {
        fun onPlanClick(fatRfiPlan: FatRfiPlan)
    }
}
