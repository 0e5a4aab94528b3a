package net.cydalio.models

import java.util.UUID
import org.joda.time.DateTime

class Submittal(
    override val id: UUID,
    override val createdAt: DateTime,
    override val updatedAt: DateTime,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    val submittalNumber: Long?,
    val name: String,
    val status: Status,
    val sectionId: UUID?,
    val description: String?,
    val submittedAt: DateTime?,
    val companyCode: String?,
    val submittedByUserId: Long?,
    val submittalTypeId: UUID?,
    val submittalTypeName: String?,
    val revisionNumber: Int,
    val requestingUserId: Long?,
    val submitByDate: String?,
    val assignedAt: DateTime?,
    val approvedAt: DateTime?,
    val approvingUserId: Long?,
    val approveByDate: String?,
    override val assigneeUserId: Long?,
    val closingUserId: Long?,
    val closedAt: DateTime?,
    val reviewedAt: DateTime?,
    override val creatorPmGroupId: UUID,
    val specSectionId: UUID?,
    var submittalCode: String?,
    val submittalAssignee: SubmittalAssignee?
) : ProjectResource<UUID>, PmModel, Model<UUID> {

    /**
     * Null whenever submittalAssignee is null; otherwise whatever email that assignee holds, which
     * may itself be null.
     */
    val assigneeEmail: String?
        get() = submittalAssignee?.email

    /**
     * Two instances are equal only if every constructor field matches, including createdAt,
     * updatedAt and the device timestamps. The same id on two updates is therefore not enough.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Submittal) {
            return false
        }

        if (id != other.id) {
            return false
        }
        // DateTime equality also compares chronology and time zone, so two values for the same
        // instant in different zones count as different.
        if (createdAt != other.createdAt) {
            return false
        }
        if (updatedAt != other.updatedAt) {
            return false
        }
        if (deviceCreatedAt != other.deviceCreatedAt) {
            return false
        }
        if (deviceUpdatedAt != other.deviceUpdatedAt) {
            return false
        }
        if (deletedAt != other.deletedAt) {
            return false
        }
        if (projectId != other.projectId) {
            return false
        }
        if (creatorUserId != other.creatorUserId) {
            return false
        }
        if (lastEditorUserId != other.lastEditorUserId) {
            return false
        }
        if (submittalNumber != other.submittalNumber) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (status != other.status) {
            return false
        }
        if (sectionId != other.sectionId) {
            return false
        }
        if (description != other.description) {
            return false
        }
        if (submittedAt != other.submittedAt) {
            return false
        }
        if (companyCode != other.companyCode) {
            return false
        }
        if (submittedByUserId != other.submittedByUserId) {
            return false
        }
        if (submittalTypeId != other.submittalTypeId) {
            return false
        }
        if (submittalTypeName != other.submittalTypeName) {
            return false
        }
        if (revisionNumber != other.revisionNumber) {
            return false
        }
        if (requestingUserId != other.requestingUserId) {
            return false
        }
        // submitByDate and approveByDate are plain strings, so they are compared as text, not as
        // dates.
        if (submitByDate != other.submitByDate) {
            return false
        }
        if (assignedAt != other.assignedAt) {
            return false
        }
        if (approvedAt != other.approvedAt) {
            return false
        }
        if (approvingUserId != other.approvingUserId) {
            return false
        }
        if (approveByDate != other.approveByDate) {
            return false
        }
        if (assigneeUserId != other.assigneeUserId) {
            return false
        }
        if (closingUserId != other.closingUserId) {
            return false
        }
        if (closedAt != other.closedAt) {
            return false
        }
        if (reviewedAt != other.reviewedAt) {
            return false
        }
        if (creatorPmGroupId != other.creatorPmGroupId) {
            return false
        }
        if (specSectionId != other.specSectionId) {
            return false
        }
        // submittalCode is a var yet takes part in equals and hashCode, so changing it on an
        // instance already held in a HashSet or used as a HashMap key leaves it in the wrong
        // bucket and lookups stop finding it.
        if (submittalCode != other.submittalCode) {
            return false
        }
        // This delegates to SubmittalAssignee.equals, so nested assignee data affects equality of
        // the submittal.
        if (submittalAssignee != other.submittalAssignee) {
            return false
        }

        return true
    }

    /**
     * Must stay in step with equals: every field compared there is folded in here, in the same
     * order, so equal objects always give equal hashes. A field added to one method has to be
     * added to the other.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        // Each step multiplies by 31 and adds the next hash. Int overflow wraps silently, which is
        // expected here. For example, hashes 1 and 2 give 31 * 1 + 2 = 33.
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + deviceCreatedAt.hashCode()
        result = 31 * result + deviceUpdatedAt.hashCode()
        // A null field contributes 0, the same as a field whose hash happens to be 0. Equality
        // still tells such instances apart.
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        result = 31 * result + projectId.hashCode()
        result = 31 * result + creatorUserId.hashCode()
        result = 31 * result + lastEditorUserId.hashCode()
        result = 31 * result + (submittalNumber?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (sectionId?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (submittedAt?.hashCode() ?: 0)
        result = 31 * result + (companyCode?.hashCode() ?: 0)
        result = 31 * result + (submittedByUserId?.hashCode() ?: 0)
        result = 31 * result + (submittalTypeId?.hashCode() ?: 0)
        result = 31 * result + (submittalTypeName?.hashCode() ?: 0)
        result = 31 * result + revisionNumber.hashCode()
        result = 31 * result + (requestingUserId?.hashCode() ?: 0)
        result = 31 * result + (submitByDate?.hashCode() ?: 0)
        result = 31 * result + (assignedAt?.hashCode() ?: 0)
        result = 31 * result + (approvedAt?.hashCode() ?: 0)
        result = 31 * result + (approvingUserId?.hashCode() ?: 0)
        result = 31 * result + (approveByDate?.hashCode() ?: 0)
        result = 31 * result + (assigneeUserId?.hashCode() ?: 0)
        result = 31 * result + (closingUserId?.hashCode() ?: 0)
        result = 31 * result + (closedAt?.hashCode() ?: 0)
        result = 31 * result + (reviewedAt?.hashCode() ?: 0)
        result = 31 * result + creatorPmGroupId.hashCode()
        result = 31 * result + (specSectionId?.hashCode() ?: 0)
        result = 31 * result + (submittalCode?.hashCode() ?: 0)
        result = 31 * result + (submittalAssignee?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field by name in constructor order, including description and the assignee, so a
     * logged instance carries all of its text.
     */
    override fun toString(): String {
        return ("Selranex(id=" + id + ", createdAt=" + createdAt + ", updatedAt="
                + updatedAt + ", deviceCreatedAt=" + deviceCreatedAt + ", deviceUpdatedAt="
                + deviceUpdatedAt + ", deletedAt=" + deletedAt + ", projectId=" + projectId
                + ", creatorUserId=" + creatorUserId + ", lastEditorUserId=" + lastEditorUserId
                + ", selranexNumber=" + submittalNumber + ", name=" + name + ", status="
                + status + ", sectionId=" + sectionId + ", description=" + description
                + ", submittedAt=" + submittedAt + ", companyCode=" + companyCode
                + ", submittedByUserId=" + submittedByUserId + ", selranexTypeId="
                + submittalTypeId + ", selranexTypeName=" + submittalTypeName + ", revisionNumber="
                + revisionNumber + ", requestingUserId=" + requestingUserId + ", submitByDate="
                + submitByDate + ", assignedAt=" + assignedAt + ", approvedAt=" + approvedAt
                + ", approvingUserId=" + approvingUserId + ", approveByDate=" + approveByDate
                + ", assigneeUserId=" + assigneeUserId + ", closingUserId=" + closingUserId
                + ", closedAt=" + closedAt + ", reviewedAt=" + reviewedAt + ", creatorPmGroupId="
                + creatorPmGroupId + ", specSectionId=" + specSectionId + ", selranexCode="
                + submittalCode + ", selranexAssignee=" + submittalAssignee + ")")
    }

    /**
     * UNKNOWN is a member like the rest, so a when over Status has to handle it to be exhaustive.
     */
    enum class Status {
        DRAFT,
        REQUESTED,
        PENDING_REVIEW,
        PENDING_APPROVAL,
        PENDING_CLOSE,
        CLOSED,
        VOID,
        UNKNOWN
    }
}
