package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.Selranex

class SelranexMapper: Mapper<Selranex>() {

    /**
     * The adapter is created once, on first access, and shared by every SelranexMapper.
     */
    companion object {
        // Statuses are written in lower case; unrecognised values read back as UNKNOWN
        val SELRANEX_STATUS_JSON_ADAPTER: EnumJsonAdapter<Selranex.Status> by lazy {
            // The arguments are the enum class, the formatter that turns a constant into its
            // lower-case JSON name, and the fallback for names that match no constant.
            EnumJsonAdapter(
                    Selranex.Status::class.java,
                    { ENUM_LOWER_CASE_FORMATTER(it) },
                    { Selranex.Status.UNKNOWN }
            )
        }
    }

    /**
     * Each string is the JSON key for its property, so changing one changes the wire format.
     * Payloads that still use the old key will no longer fill that property.
     */
    private val id = field(Selranex::id, "id")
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
     * The JSON key "code" fills companyCode, while "selranex_code" fills selranexCode. Keep the
     * two apart when renaming either property, or one value will be read into the other.
     */
    private val companyCode = field(Selranex::companyCode, "code")
    private val selranexNumber = field(Selranex::selranexNumber, "number")
    private val name = field(Selranex::name, "name")
    /**
     * Status decoding depends on SELRANEX_STATUS_JSON_ADAPTER being used for Selranex.Status.
     * Without it, a status the enum does not know would not fall back to UNKNOWN.
     */
    private val status = field(Selranex::status, "status")
    private val sectionId = field(Selranex::sectionId, "selranex_section_id")
    private val description = field(Selranex::description, "description")
    private val submittedAt = field(Selranex::submittedAt, "submitted_at")
    private val submittedByUserId = field(Selranex::submittedByUserId, "submitting_user_id")
    private val selranexTypeId = field(Selranex::selranexTypeId, "selranex_type_id")
    private val selranexTypeName = field(Selranex::selranexTypeName, "selranex_type_name")
    private val revisionNumber = field(Selranex::revisionNumber, "revision_number")
    private val requestingUserId = field(Selranex::requestingUserId, "requesting_user_id")
    private val submitByDate = field(Selranex::submitByDate, "submit_by_date")
    private val assignedAt = field(Selranex::assignedAt, "assigned_at")
    private val approvedAt = field(Selranex::approvedAt, "approved_at")
    private val approvingUserId = field(Selranex::approvingUserId, "approving_user_id")
    private val approveByDate = field(Selranex::approveByDate, "approve_by_date")
    private val assigneeUserId = field(Selranex::assigneeUserId, "assignee_user_id")
    private val closingUserId = field(Selranex::closingUserId, "closing_user_id")
    private val closedAt = field(Selranex::closedAt, "closed_at")
    private val reviewedAt = field(Selranex::reviewedAt, "reviewed_at")
    private val creatorPmGroupId = field(Selranex::creatorPmGroupId, "creator_pm_group_id")
    private val specSectionId = field(Selranex::specSectionId, "spec_section_id")
    private val selranexCode = field(Selranex::selranexCode, "selranex_code")
    private val selranexAssignee = field(Selranex::selranexAssignee, "selranex_assignee")

    /**
     * Every declared field must be read here. A field that is declared but never passed to the
     * constructor is parsed and then thrown away.
     */
    override fun create(value: Value<Selranex>): Selranex {
        // Named arguments keep this call correct when the fields and constructor parameters are in
        // different orders.
        return Selranex(
                id = value of id,
                createdAt = value of createdAt,
                updatedAt = value of updatedAt,
                deviceCreatedAt = value of deviceCreatedAt,
                deviceUpdatedAt = value of deviceUpdatedAt,
                deletedAt = value of deletedAt,
                projectId = value of projectId,
                creatorUserId = value of creatorUserId,
                lastEditorUserId = value of lastEditorUserId,
                selranexNumber = value of selranexNumber,
                name = value of name,
                status = value of status,
                sectionId = value of sectionId,
                description = value of description,
                submittedAt = value of submittedAt,
                companyCode = value of companyCode,
                submittedByUserId = value of submittedByUserId,
                selranexTypeId = value of selranexTypeId,
                selranexTypeName = value of selranexTypeName,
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
                selranexCode = value of selranexCode,
                selranexAssignee = value of selranexAssignee
        )
    }
}
