package app.ui.views

import android.widget.TextView
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.plans.PlanListStyle
import net.cydalio.app.R
import net.cydalio.models.lib.Plan
import java.util.UUID

/**
 * Binds Plan data to card views in plan list interfaces.
 *
 * Handles:
 * - Title and description formatting
 * - Status-based text coloring and description replacement
 * - Task count badge display
 * - Search mention count display
 * - View visibility for empty descriptions and counts
 */
class PlanCardBinder(
    private val planTitleView: TextView,
    private val planDescriptionView: TextView,
    private val planTaskCountView: TextView,
    private val planSearchCountView: TextView,
    private val plansUiInfo: PlanListStyle,
    /**
     * Callback for counting tasks for a floorplan.
     */
    private val callback: TaskCounter
) {
    /**
     * Callback interface for task counting.
     */
    interface TaskCounter {
        /**
         * Counts the number of tasks for a floorplan.
         *
         * @param id ID of the floorplan
         * @return Number of tasks
         */
        fun countTasks(id: UUID): Int
    }

    /**
     * Formats task count for display.
     * Shows count as string if > 0, empty string otherwise.
     */
    private fun formatTaskCount(floorplanId: UUID): String {
        val taskCount = callback.countTasks(floorplanId)
        // Zero or negative counts give an empty string, leaving the badge blank instead of showing
        // 0.
        return if (taskCount > 0) taskCount.toString() else ""
    }

    /**
     * Binds search mention count and sets visibility.
     */
    private fun bindSearchCount(plan: Plan) {
        val count = plan.ptsMentionsList.size
        if (count > 0) {
            // The count is passed both to pick the plural form and as the format argument.
            val text = planSearchCountView.context.resources.getQuantityString(
                R.plurals.planSearchMentions, count, count)
            planSearchCountView.text = text
            planSearchCountView.setVisible()
        } else {
            planSearchCountView.setGone()
        }
    }

    /**
     * Binds plan data to all views and sets appropriate visibility.
     *
     * Status handling:
     * - Maps Plan.Status enum to string and boolean isProblematic
     * - Colors text based on isProblematic
     * - Replaces description with status string for error, conflict and processing statuses
     *
     * @param plan Plan data to bind
     */
    fun bind(plan: Plan) {
        planTitleView.text = plan.floorplanInfo.name
        // The description is set first and may be replaced below by the status text.
        planDescriptionView.text = plan.floorplanInfo.description

        planTaskCountView.text = formatTaskCount(plan.floorplanInfo.id)

        bindSearchCount(plan)

        // Color text based on status
        val planStatus = when(plan.status) {
            // Error and conflict are shown as problematic; processing replaces the description but
            // keeps normal colors.
            Plan.Status.ERROR -> Pair(plansUiInfo.statusErrorString, true)
            Plan.Status.CONFLICT -> Pair(plansUiInfo.statusConflictString, true)
            Plan.Status.PROCESSING -> Pair(plansUiInfo.statusProcessingString, false)
            else -> Pair(null, false)
        }
        val planStatusStr = planStatus.first
        val planIsProblematic = planStatus.second

        if (planIsProblematic) {
            planTitleView.setTextColor(plansUiInfo.titleTextColorWhenProblematic)
            planDescriptionView.setTextColor(plansUiInfo.descriptionTextColorWhenProblematic)
        } else {
            // Normal colors are always set again so a recycled view does not keep problematic
            // colors from an earlier plan.
            planTitleView.setTextColor(plansUiInfo.titleTextColor)
            planDescriptionView.setTextColor(plansUiInfo.descriptionTextColor)
        }

        planTaskCountView.setTextColor(plansUiInfo.taskCountTextColor)

        // Replace description with status
        if (planStatusStr != null) {
            planDescriptionView.text = planStatusStr
        }

        // Hide empty description
        if (planDescriptionView.text.isNullOrEmpty()) {
            planDescriptionView.setGone()
        } else if (planDescriptionView.text.isNotEmpty()) {
            planDescriptionView.setVisible()
        }
    }
}
