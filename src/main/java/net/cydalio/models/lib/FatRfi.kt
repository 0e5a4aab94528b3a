/*
 * Wraps an Rfi with resolved names and the current user's relation to it, and derives display
 * values for the list and detail views. Due dates are shown or marked overdue only when the status
 * allows it for that view. Editing needs an editable status, membership in the RFI's PM group, and
 * either authorship or the manager PM role.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.PmModel
import net.cydalio.models.Rfi

import org.joda.time.DateTime
import org.joda.time.LocalDate

/** Extended / Enhanced [Rfi] */
data class FatRfi(
    val rfi: Rfi,
    val creatorName: String,
    val assigneeName: String?,
    val companyName: String?,
    val currentUserWithinRfiPmGroup: Boolean,
    val currentUserIsAssignee: Boolean,
    val currentUserIsCreator: Boolean
) : FatPmModel {

    private fun formattedDueDate(forListView: Boolean): String {
        // Together these checks require only the show flag for the requested view: the list flag
        // for the list view, the detail flag for the detail view.
        return if (rfi.dueDate != null
            && (!forListView || rfi.rfiStatus.shouldShowDueDateForListView)
            && (forListView || rfi.rfiStatus.shouldShowDueDateForDetailView)) {
            rfi.dueDate!!.split("-").let {
                // Splits on dashes and emits second/third/first minus its first two characters, so
                // year-month-day becomes month/day/two-digit year.
                listOf(it[1], it[2], it[0].substring(startIndex = 2))
            }.joinToString("/")
        } else {
            "—"
        }
    }

    private fun isOverdue(forListView: Boolean): Boolean {
        if (rfi.dueDate != null
            && (!forListView || rfi.rfiStatus.shouldShowDueDateForListView)
            && rfi.rfiStatus.shouldMarkOverdue) {

            val currentDateTime = DateTime.now()
            val dueDateDateTime = dueDateDateTime()
            // Compares the start of the due day in the default time zone with now, so an RFI due
            // today counts as overdue from midnight on.
            return dueDateDateTime?.millis?.let { it < currentDateTime.millis } ?: false
        }
        return false
    }

    // region convenience methods

    val isDraft: Boolean
        get() = rfi.status == Rfi.Status.DRAFT

    val showAnswerSection: Boolean
        get() = rfi.status?.showAnswerSection == true

    val formattedDueDateForDetailView: String
        get() = formattedDueDate(forListView = false)

    val formattedDueDateForListView: String
        get() = formattedDueDate(forListView = true)

    /** Overdue as shown in the detail view */
    val isOverdueForDetailView: Boolean
        get() = isOverdue(forListView = false)

    /** Overdue as shown in the list view */
    val isOverdueForListView: Boolean
        get() = isOverdue(forListView = true)

    fun canEditRfi(pmRole: ProjectUserPmRole?): Boolean {
        return rfi.rfiStatus.isEditable
            && currentUserWithinRfiPmGroup
            && (currentUserIsCreator || ProjectUserPmRole.MANAGER == pmRole)
    }

    fun dueDateDateTime(): DateTime? {
        return rfi.dueDate?.let { LocalDate.parse(it).toDateTimeAtStartOfDay() }
    }

    // endregion

    // region FatPmModel

    override val assigneePmGroupId: UUID?
        get() = rfi.toPmGroupId
    override val pmModel: PmModel
        get() = rfi
    override val isClosed: Boolean
        get() = rfi.status == Rfi.Status.CLOSED

    // endregion

    companion object
}
