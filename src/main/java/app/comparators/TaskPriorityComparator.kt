package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.TaskStatus

// Comparator for Tasks where New tasks come first, followed by urgency and status.
// Otherwise, sort by team (tasks without a team last), by sequence number and finally by device creation time
class TaskPriorityComparator : SortedStore.EqualityDecider<FatTask> {
    companion object TaskPriorities {
        private fun TaskStatus.isNewStatus(): Boolean {
            return this is TaskStatus.NewStatus
        }
    }

    override fun isSameItem(item1: FatTask, item2: FatTask): Boolean {
        return item1 === item2
    }

    override fun hasSameContent(item1: FatTask, item2: FatTask): Boolean {
        return ApiDelegateBase.hasSameContent(item1.task, item2.task)
    }

    override fun compare(lhs: FatTask, rhs: FatTask): Int {
        val lStatus = lhs.taskLevel.status
        val rStatus = rhs.taskLevel.status
        val lhsTask = lhs.task
        val rhsTask = rhs.task
        // New status wins over everything else; two new or two non-new tasks fall through to
        // urgency.
        val result = if (lStatus.isNewStatus() && !rStatus.isNewStatus()) {
            -1
        } else if ( !lStatus.isNewStatus() && rStatus.isNewStatus()) {
            1
        } else {
            // Urgency nulls sort first, unlike the null-last rule used for team.
            SortComparators.compareNullsFirst(
                lhs.taskLevel.urgency,
                rhs.taskLevel.urgency
            )
        }

        return result.let {
            // Status ordinal breaks urgency ties, so statuses are ordered by their declaration
            // position.
            if(it == 0) SortComparators.compareNullsFirst(lStatus.ordinal, rStatus.ordinal) else it
        }.let {
            // tasks without a team go to the end
            if(it == 0) if(lhsTask.teamId == null && rhsTask.teamId != null) 1
                else if(lhsTask.teamId != null && rhsTask.teamId == null) -1
                else SortComparators.compareStrings(lhs.teamName, rhs.teamName) else it
        }.let {
            // Sequence number, then device creation time, give a final deterministic order among
            // equal teams.
            if(it == 0) SortComparators.compareNullsFirst(lhsTask.sequenceNumber, rhsTask.sequenceNumber) else it
        }.let {
            if(it == 0) SortComparators.compareByDeviceCreatedAt(lhsTask, rhsTask, true) else it
        }
   }
}
