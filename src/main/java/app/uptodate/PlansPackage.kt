/*
 * Event carrying a project's active folders and its plans grouped by folder id, where a null key
 * holds plans outside any folder. sortedActivePlans flattens them into a list of VALID plans.
 * Unfiled plans come first, then each folder's plans in the folder store's iteration order.
 */
package app.uptodate

import app.events.Event
import com.google.common.collect.ListMultimap
import java.util.UUID
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FolderInfo
import net.cydalio.models.lib.Plan

data class PlansPackage(
    val projectId: UUID?,
    val sortedActiveFolders: SortedStore<FolderInfo>,
    val folderIdSortedActivePlansMap: ListMultimap<UUID, Plan>
) : Event {

    /**
     * Computed once on first access. Plans keep their list order within each group, and plans
     * whose folder id is not in sortedActiveFolders are left out.
     */
    val sortedActivePlans: List<Plan> by lazy {
        val validPlans: MutableList<Plan> = ArrayList(folderIdSortedActivePlansMap.size())

        fun addValidPlansTo(from: List<Plan>, to: MutableList<Plan>) {
            for (p in from) {
                if (p.status === Plan.Status.VALID) {
                    to.add(p)
                }
            }
        }

        // 1. No folder
        @Suppress("UNCHECKED_CAST")
        val topLevelPlans = (folderIdSortedActivePlansMap as ListMultimap<UUID?, Plan>).get(null)
        // The cast allows looking up the null key. Guava returns an empty list when that key is
        // absent.
        addValidPlansTo(topLevelPlans, validPlans)
        // 2. With folder
        for (folder in sortedActiveFolders) {
            val plans = folderIdSortedActivePlansMap.get(folder.id)
            addValidPlansTo(plans, validPlans)
        }
        return@lazy validPlans
    }

    /**
     * Scans every plan regardless of status and returns the first match in values() order, or
     * null.
     */
    fun findPlanByFloorplanId(floorplanId: UUID): Plan? {
        for (plan in folderIdSortedActivePlansMap.values()) {
            if (plan.floorplanInfo.id == floorplanId) {
                return plan
            }
        }
        return null
    }

    override fun toString(): String =
        "UpToDateSortedActivePlansPackage(projectId=" + projectId +
            ", sortedActiveFolders=" + sortedActiveFolders +
            ", folderIdSortedActivePlansMap=" + folderIdSortedActivePlansMap + ")"
}
