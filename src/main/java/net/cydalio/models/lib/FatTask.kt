/*
 * Wraps a Task with the plan, team, location, user and status details around it, so display code
 * can read them from one object. The init block sets taskLevel once from the task and its
 * StatusInfo, using the private companion helpers computeUrgency and computeStatus. The user name
 * and handle properties are recomputed from the nullable name fields on every read. buildMetaData
 * joins sequence number, user handle and plan name into one display line. equals, hashCode and
 * toString cover all eleven constructor properties but not taskLevel.
 */
package net.cydalio.models.lib

import text.appendIfNotBlank
import text.StringChecks
import net.cydalio.models.Status
import net.cydalio.models.Task
import net.cydalio.models.User
import org.joda.time.LocalDate

class FatTask constructor(
        val task: Task,
        val planName: String?,
        val teamName: String?,
        val teamHandle: String?,
        val locationName: String?,
        val userEmail: String?,
        val statusInfo: StatusInfo?,
        private val userFirstName: String?,
        private val userLastName: String?,
        var locationFullPath: String? = "",
        var locationSummary: String? = "") {

    /**
     * Fixed at construction; since urgency can depend on today's date, two equal instances built
     * on different days can hold different levels.
     */
    val taskLevel: TaskLevel

    /**
     * Null email, first name or last name is read as an empty string, so the User helpers always
     * get non-null arguments.
     */
    private val nonNullEmail: String
        get() = userEmail ?: ""

    private val nonNullUserFirstName: String
        get() = userFirstName ?: ""

    private val nonNullUserLastName: String
        get() = userLastName ?: ""

    /**
     * Recomputed on every read; buildMetaData reads it twice, once for the check and once for the
     * text.
     */
    private val userHandle: String
        get() = User.computeHandle(nonNullUserFirstName, nonNullUserLastName)

    init {
        // Urgency and status use the same rule for choosing the legacy path: a missing statusId or
        // a missing statusInfo.
        taskLevel = TaskLevel(computeUrgency(task, statusInfo),
                computeStatus(task, statusInfo))
    }

    /**
     * Pieces are added in a fixed order (sequence number, user handle, plan name), each through
     * appendIfNotBlank with " | " as the separator. A null sequence number, or a handle or plan
     * name that fails StringChecks.hasText, is skipped, so a task with none of them yields an
     * empty string. For example, sequence 12 and plan "Level 2" with no user names give the pieces
     * "#12" and "Level 2".
     */
    fun buildMetaData(): String {
        val metaData = StringBuilder()

        if (task.sequenceNumber != null) {
            metaData.appendIfNotBlank("#" + task.sequenceNumber, " | ")
        }

        if (StringChecks.hasText(userHandle)) {
            metaData.appendIfNotBlank("@$userHandle", " | ")
        }

        if (StringChecks.hasText(planName)) {
            metaData.appendIfNotBlank(planName, " | ")
        }

        return metaData.toString()
    }


    /**
     * Compares every constructor property, including the reassignable locationFullPath and
     * locationSummary, so setting those changes equality and, through hashCode, the hash of an
     * instance already stored in a hashed collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FatTask) return false

        if (task != other.task) return false
        if (planName != other.planName) return false
        if (teamName != other.teamName) return false
        if (teamHandle != other.teamHandle) return false
        if (locationName != other.locationName) return false
        if (userEmail != other.userEmail) return false
        if (statusInfo != other.statusInfo) return false
        if (userFirstName != other.userFirstName) return false
        if (userLastName != other.userLastName) return false
        if (locationFullPath != other.locationFullPath) return false
        if (locationSummary != other.locationSummary) return false
        return true
    }

    val userFullNameOrBlank: String
        get() = User.computeFullNameOrBlank(nonNullUserFirstName, nonNullUserLastName)

    val userFullNameOrEmail: String
        get() = User.computeFullNameOrEmail(nonNullUserFirstName, nonNullUserLastName, nonNullEmail)

    /**
     * Folds the same fields in the same order as equals, using multiplier 31 and 0 for null, so
     * equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = task.hashCode()
        result = 31 * result + (planName?.hashCode() ?: 0)
        result = 31 * result + (teamName?.hashCode() ?: 0)
        result = 31 * result + (teamHandle?.hashCode() ?: 0)
        result = 31 * result + (locationName?.hashCode() ?: 0)
        result = 31 * result + (userEmail?.hashCode() ?: 0)
        result = 31 * result + (statusInfo?.hashCode() ?: 0)
        result = 31 * result + (userFirstName?.hashCode() ?: 0)
        result = 31 * result + (userLastName?.hashCode() ?: 0)
        result = 31 * result + (locationFullPath?.hashCode() ?: 0)
        result = 31 * result + (locationSummary?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FatTask(task=$task, planName=$planName, teamName=$teamName, teamHandle=$teamHandle, locationName=$locationName, userEmail=$userEmail, statusInfo=$statusInfo, userFirstName=$userFirstName, userLastName=$userLastName, locationFullPath=$locationFullPath, locationSummary=$locationSummary)"
    }

    companion object {
        /**
         * On the legacy path, verified wins over fixed, and a task that is neither maps its
         * priority. For example, a fixed P1 task gives Completed and an open P3 task gives
         * Tertiary. With both statusId and statusInfo present, the StatusInfo is wrapped as
         * NewStatus.
         */
        private fun computeStatus(task: Task, statusInfo: StatusInfo?): TaskStatus {
            if (task.statusId == null || statusInfo == null) {
                if (task.isVerified) return TaskStatus.OldStatus.Verified
                if (task.isFixed) return TaskStatus.OldStatus.Completed
                return when(task.priority) {
                    Task.Priority.P1 -> TaskStatus.OldStatus.Primary
                    Task.Priority.P2 -> TaskStatus.OldStatus.Secondary
                    Task.Priority.P3 -> TaskStatus.OldStatus.Tertiary
                    Task.Priority.UNKNOWN -> TaskStatus.Unknown
                }
            } else {
                return TaskStatus.NewStatus(statusInfo)
            }
        }

        private fun computeUrgency(task: Task, statusInfo: StatusInfo?): TaskUrgency {
            var handledByUser: TaskUrgency? = null
            // On the legacy path, verified or fixed tasks count as handled. Otherwise the status
            // kind decides, and UNKNOWN returns at once without looking at dates.
            if (task.statusId == null || statusInfo == null) {
                if (task.isVerified || task.isFixed)
                    handledByUser = TaskUrgency.HANDLED
            } else {
                when (statusInfo.kind) {
                    Status.Kind.TRACKED, Status.Kind.VERIFIED -> handledByUser = TaskUrgency.HANDLED
                    Status.Kind.OPEN -> {
                    }  // Open tasks fall through to the date-based urgency below
                    Status.Kind.UNKNOWN -> return TaskUrgency.UNKNOWN
                }
            }

            if (handledByUser != null) return handledByUser

            // Both dates must be set, even though only endAt is compared below.
            if (task.startAt == null || task.endAt == null) return TaskUrgency.NO_URGENCY

            val endDate = task.endAt!!.toLocalDate()
            // Only the calendar day counts, measured against today's date in the default time
            // zone: an end yesterday gives OVERDUE, today gives DUE_TODAY, and tomorrow gives
            // NO_URGENCY.
            val today = LocalDate()
            when {
                endDate > today -> return TaskUrgency.NO_URGENCY
                endDate.equals(today) -> return TaskUrgency.DUE_TODAY
                else -> return TaskUrgency.OVERDUE

            }
        }
    }
}
