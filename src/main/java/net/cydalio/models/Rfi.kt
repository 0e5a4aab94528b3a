/*
 * Rfi is an immutable record for a project request for information, holding sync timestamps,
 * authorship, question and answer text, and routing data. Its nested Status enum gives each state
 * six display and edit flags. Computed properties expose the assignee, a padded reference label
 * and a status that is never null, and buildMetaData picks a list label from that status.
 */
package net.cydalio.models

import java.util.UUID
import org.joda.time.DateTime

/**
 * Only the fields with defaults may be left out; toPmGroupId has none, so callers must pass it
 * explicitly even when it is null.
 */
data class Rfi (
        override val id: UUID,
        override val createdAt: DateTime? = null,
        override val updatedAt: DateTime? = null,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime? = null,

        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,

        val answer: String? = null,
        val name: String,
        val question: String? = null,
        val dueDate: String? = null,
        val rfiNumber: Long? = null,
        val assigneeId: Long? = null,
        val status: Status? = null,
        val impact: Impact? = null,
        val locationId: UUID? = null,
        val suggestion: String? = null,
        val impactNotes: String? = null,

        override val creatorPmGroupId: UUID? = null,
        val toPmGroupId: UUID?,
        val lastAnsweredByUserId: Long? = null,
        val submittedByUserId: Long? = null,
        val companyCode: String? = null
): ProjectResource<UUID>, PmModel, Model<UUID> {
    /**
     * The empty companion object gives other code a Rfi.Companion receiver for extension
     * functions.
     */
    companion object {}

    enum class Impact {
        NO_IMPACT, COST, SCHEDULE, COST_AND_SCHEDULE, UNKNOWN
    }

    /**
     * Each entry fixes six flags that callers read instead of testing the state itself. DRAFT is
     * the only editable state, only SUBMITTED and OPEN_TO_ANSWERING_ON_BEHALF count as open, and
     * UNKNOWN carries the same flags as ANSWERED.
     */
    enum class Status(
            val isOpen: Boolean,
            val showAnswerSection: Boolean,
            val shouldShowDueDateForListView: Boolean,
            val shouldShowDueDateForDetailView: Boolean,
            val shouldMarkOverdue: Boolean,
            val isEditable: Boolean
    ) {
        DRAFT(
                isOpen = false,
                showAnswerSection = false,
                shouldShowDueDateForListView = false,
                shouldShowDueDateForDetailView = true,
                shouldMarkOverdue = true,
                isEditable = true
        ),
        SUBMITTED(
                isOpen = true,
                showAnswerSection = false,
                shouldShowDueDateForListView = true,
                shouldShowDueDateForDetailView = true,
                shouldMarkOverdue = true,
                isEditable = false
        ),
        OPEN_TO_ANSWERING_ON_BEHALF(
                isOpen = true,
                showAnswerSection = false,
                shouldShowDueDateForListView = true,
                shouldShowDueDateForDetailView = true,
                shouldMarkOverdue = true,
                isEditable = false
        ),
        ANSWERED(
                isOpen = false,
                showAnswerSection = true,
                shouldShowDueDateForListView = true,
                shouldShowDueDateForDetailView = true,
                shouldMarkOverdue = true,
                isEditable = false
        ),
        CLOSED(
                isOpen = false,
                showAnswerSection = true,
                shouldShowDueDateForListView = true,
                shouldShowDueDateForDetailView = true,
                shouldMarkOverdue = false,
                isEditable = false
        ),
        VOID(
                isOpen = false,
                showAnswerSection = false,
                shouldShowDueDateForListView = false,
                shouldShowDueDateForDetailView = false,
                shouldMarkOverdue = false,
                isEditable = false
        ),
        UNKNOWN(
                isOpen = false,
                showAnswerSection = true,
                shouldShowDueDateForListView = true,
                shouldShowDueDateForDetailView = true,
                shouldMarkOverdue = true,
                isEditable = false
        )
    }

    /**
     * Meets the interface requirement by returning assigneeId unchanged.
     */
    override val assigneeUserId: Long?
        get() = this.assigneeId

    val companyCodeWithNumber: String
        get() {
            // The number is left-padded with zeros to at least four digits but never cut. For
            // example, code "AB" and number 7 give "AB-0007", while 12345 gives "AB-12345".
            return "${this.companyCode}-${this.rfiNumber.toString().padStart(
                    4,
                    '0'
            )}"
        }

    /// Return the status value or `Status.UNKNOWN` if nonexistent.
    val rfiStatus: Status
        get() = this.status ?: Status.UNKNOWN

    fun buildMetaData(draftString: String): String {
        // Because this checks rfiStatus rather than status, a null status takes the UNKNOWN
        // branch. Every state other than UNKNOWN and DRAFT shows the company code and number.
        return when (rfiStatus) {
            Status.UNKNOWN -> "—"  // em-dash character
            // The caller supplies the draft label, so the wording of the label is decided outside
            // this class.
            Status.DRAFT -> draftString
            else -> this.companyCodeWithNumber
        }
    }
}
