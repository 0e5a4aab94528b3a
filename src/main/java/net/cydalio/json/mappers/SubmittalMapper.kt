package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.Submittal

class SubmittalMapper: Mapper<Submittal>() {

    /**
     * The adapter is created once, on first access, and shared by every SubmittalMapper.
     */
    companion object {
        // Statuses are written in lower case; unrecognised values read back as UNKNOWN
        val SUBMITTAL_STATUS_JSON_ADAPTER: EnumJsonAdapter<Submittal.Status> by lazy {
            // The arguments are the enum class, the formatter that turns a constant into its
            // lower-case JSON name, and the fallback for names that match no constant.
            EnumJsonAdapter(
                    Submittal.Status::class.java,
                    { ENUM_LOWER_CASE_FORMATTER(it) },
                    { Submittal.Status.UNKNOWN }
            )
        }
    }

    /**
     * Each string is the JSON key for its property, so changing one changes the wire format.
     * Payloads that still use the old key will no longer fill that property.
     */
    private val id = field(Submittal::id, "id")
    /**
     * These shared helpers supply the common record fields with their keys, so the keys stay the
     * same across mappers instead of being repeated here.
     */
    private val projectId = projectIdField()
    private val creatorUserId = creatorUserIdField()
    private val lastEditorUserId = lastEditorUserIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()
    /**
     * The JSON key "code" fills companyCode, while "selranex_code" fills submittalCode. Keep the
     * two apart when renaming either property, or one value will be read into the other.
     */
    private val companyCode = field(Submittal::companyCode, "code")
    private val submittalNumber = field(Submittal::submittalNumber, "number")
    private val name = field(Submittal::name, "name")
    /**
     * Status decoding depends on SUBMITTAL_STATUS_JSON_ADAPTER being used for Submittal.Status.
     * Without it, a status the enum does not know would not fall back to UNKNOWN.
     */
    private val status = field(Submittal::status, "status")
    private val sectionId = field(Submittal::sectionId, "selranex_section_id")
    private val description = field(Submittal::description, "description")
    private val submittedAt = field(Submittal::submittedAt, "submitted_at")
    private val submittedByUserId = field(Submittal::submittedByUserId, "submitting_user_id")
    private val submittalTypeId = field(Submittal::submittalTypeId, "selranex_type_id")
    private val submittalTypeName = field(Submittal::submittalTypeName, "selranex_type_name")
    private val revisionNumber = field(Submittal::revisionNumber, "revision_number")
    private val requestingUserId = field(Submittal::requestingUserId, "requesting_user_id")
    private val submitByDate = field(Submittal::submitByDate, "submit_by_date")
    private val assignedAt = field(Submittal::assignedAt, "assigned_at")
    private val approvedAt = field(Submittal::approvedAt, "approved_at")
    private val approvingUserId = field(Submittal::approvingUserId, "approving_user_id")
    private val approveByDate = field(Submittal::approveByDate, "approve_by_date")
    private val assigneeUserId = field(Submittal::assigneeUserId, "assignee_user_id")
    private val closingUserId = field(Submittal::closingUserId, "closing_user_id")
    private val closedAt = field(Submittal::closedAt, "closed_at")
    private val reviewedAt = field(Submittal::reviewedAt, "reviewed_at")
    private val creatorPmGroupId = field(Submittal::creatorPmGroupId, "creator_pm_group_id")
    private val specSectionId = field(Submittal::specSectionId, "spec_section_id")
    private val submittalCode = field(Submittal::submittalCode, "selranex_code")
    private val submittalAssignee = field(Submittal::submittalAssignee, "selranex_assignee")

    /**
     * Every declared field must be read here. A field that is declared but never passed to the
     * constructor is parsed and then thrown away.
     */
    override fun create(value: Value<Submittal>): Submittal {
        // Named arguments keep this call correct when the fields and constructor parameters are in
        // different orders.
        return Submittal(
                id = value of id,
                createdAt = value of createdAt,
                updatedAt = value of updatedAt,
                deviceCreatedAt = value of deviceCreatedAt,
                deviceUpdatedAt = value of deviceUpdatedAt,
                deletedAt = value of deletedAt,
                projectId = value of projectId,
                creatorUserId = value of creatorUserId,
                lastEditorUserId = value of lastEditorUserId,
                submittalNumber = value of submittalNumber,
                name = value of name,
                status = value of status,
                sectionId = value of sectionId,
                description = value of description,
                submittedAt = value of submittedAt,
                companyCode = value of companyCode,
                submittedByUserId = value of submittedByUserId,
                submittalTypeId = value of submittalTypeId,
                submittalTypeName = value of submittalTypeName,
                revisionNumber = value of revisionNumber,
                requestingUserId = value of requestingUserId,
                submitByDate = value of submitByDate,
                assignedAt = value of assignedAt,
                approvedAt = value of approvedAt,
                approvingUserId = value of approvingUserId,
                approveByDate = value of approveByDate,
                assigneeUserId = value of assigneeUserId,
                closingUserId = value of closingUserId,
                closedAt = value of closedAt,
                reviewedAt = value of reviewedAt,
                creatorPmGroupId = value of creatorPmGroupId,
                specSectionId = value of specSectionId,
                submittalCode = value of submittalCode,
                submittalAssignee = value of submittalAssignee
        )
    }
}
