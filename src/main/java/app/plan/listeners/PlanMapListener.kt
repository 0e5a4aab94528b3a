/*
 * Callback that receives a project's active plans keyed by folder id from PlanMapEventSubscriber.
 */
package app.plan.listeners

import com.google.common.collect.ListMultimap
import net.cydalio.models.lib.Plan
import java.util.UUID

interface PlanMapListener {
    fun onPlanMapSorted(folderIdSortedActivePlansMap: ListMultimap<UUID, Plan>)
}
