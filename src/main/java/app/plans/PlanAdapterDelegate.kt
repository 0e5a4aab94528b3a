/*
 * Shows Plan items in rows inflated from entry_plan. Text content is handed to a PlanCardBinder,
 * and row taps go to PlanClickCallback. Each view holder finds its child views once, builds a
 * single binder that it reuses on every rebind, and registers itself as the row's click listener.
 * bind stores the plan so that a later click reports the plan that is currently shown, then hides
 * the description and task-count views when the binder leaves them blank.
 */
package app.plans

import adapter.ItemInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.thumbnails.ItemAdapter
import app.ui.views.PlanCardBinder
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.models.lib.Plan

class PlanAdapterDelegate(
    itemInfo: ItemInfo<Plan>,
    private val plansUiInfo: PlanListStyle,
    private val callback: PlanClickCallback
) : ItemAdapter<Plan, PlanAdapterDelegate.PlanViewHolder>(itemInfo) {

    /**
     * The same callback is handed to PlanCardBinder as its TaskCounter, so one object must handle
     * both task counts and clicks.
     */
    interface PlanClickCallback : PlanCardBinder.TaskCounter{
        /**
         * called when plan is clicked
         */
        fun onPlanClicked(plan: Plan)
    }

    override fun bindViewHolder(item: Plan, holder: PlanViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): PlanViewHolder {
        return PlanViewHolder(ViewUtils.inflateLayout(R.layout.entry_plan, parent, false))
    }

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val descriptionView: TextView = ViewUtils.findView(itemView, R.id.plan_description)
        private val taskCountView: TextView = ViewUtils.findView(itemView, R.id.plan_task_count)
        private val searchCountView: TextView = ViewUtils.findView(itemView, R.id.plan_search_count)
        /**
         * This is set only by bind. A click that arrives before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var plan: Plan
        private val planTextBinder = PlanCardBinder(
            planTitleView = ViewUtils.findView(itemView, R.id.plan_title),
            planDescriptionView = descriptionView,
            planTaskCountView = taskCountView,
            planSearchCountView = searchCountView,
            plansUiInfo = plansUiInfo,
            callback = callback
        )

        /**
         * GONE also removes the view's space from the layout. Null or whitespace-only text counts
         * as blank.
         */
        private fun setVisibleIfNotBlank(textView: TextView) {
            textView.visibility = if (textView.text.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        override fun onClick(v: View) {
            callback.onPlanClicked(plan)
        }

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * The plan field is updated first so that onClick reports this item after the view is
         * recycled.
         */
        fun bind(plan: Plan) {
            this.plan = plan
            planTextBinder.bind(plan)
            // These calls must run after planTextBinder.bind so that visibility follows the new
            // text. The search count view is not toggled here.
            setVisibleIfNotBlank(descriptionView)
            setVisibleIfNotBlank(taskCountView)

        }
    }
}
