/*
 * Describes how an Rfi maps to and from JSON. Each private field pairs one Rfi property with a
 * snake_case name, and create rebuilds an Rfi by reading every one of those fields back out of a
 * Value. The companion object holds enum JSON adapters for Rfi.Status and Rfi.Impact, each built
 * only on first use.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.json.adapters.buildEnumJsonAdapter
import net.cydalio.models.Rfi

class RfiMapper: Mapper<Rfi>() {

    /**
     * Each handle links an Rfi property reference with the name string passed beside it. Renaming
     * the Kotlin property leaves that string unchanged, but editing the string changes the name
     * this mapper works with.
     */
    private val id = field(Rfi::id, "id")
    private val createdAt = field(Rfi::createdAt, "created_at")
    private val updatedAt = field(Rfi::updatedAt, "updated_at")
    private val deviceCreatedAt = field(Rfi::deviceCreatedAt, "device_created_at")
    private val deviceUpdatedAt = field(Rfi::deviceUpdatedAt, "device_updated_at")
    private val deletedAt = field(Rfi::deletedAt, "deleted_at")
    private val projectId = field(Rfi::projectId, "project_id")
    private val creatorUserId = field(Rfi::creatorUserId, "creator_user_id")
    private val lastEditorUserId = field(Rfi::lastEditorUserId, "last_editor_user_id")
    private val answer = field(Rfi::answer, "answer")
    private val name = field(Rfi::name, "name")
    private val question = field(Rfi::question, "question")
    private val dueDate = field(Rfi::dueDate, "due_date")
    private val rfiNumber = field(Rfi::rfiNumber, "rfi_number")
    private val assigneeId = field(Rfi::assigneeId, "assignee_id")
    /**
     * Both status and impact are enum-typed properties of Rfi; the companion object below builds
     * adapters for those two enum types.
     */
    private val status = field(Rfi::status, "status")
    private val impact = field(Rfi::impact, "impact")
    private val locationId = field(Rfi::locationId, "location_id")
    private val suggestion = field(Rfi::suggestion, "suggestion")
    private val impactNotes = field(Rfi::impactNotes, "impact_notes")
    private val creatorPmGroupId = field(Rfi::creatorPmGroupId, "creator_pm_group_id")
    private val toPmGroupId = field(Rfi::toPmGroupId, "to_pm_group_id")
    private val lastAnsweredByUserId = field(Rfi::lastAnsweredByUserId, "last_answered_by_user_id")
    private val submittedByUserId = field(Rfi::submittedByUserId, "submitted_by_user_id")
    private val companyCode = field(Rfi::companyCode, "company_code")

    /**
     * Every constructor argument is read through value.of with its matching handle. Named
     * arguments keep the order from mattering, but a new Rfi property needs both a field above and
     * an argument here.
     */
    override fun create(value: Value<Rfi>): Rfi {
        return Rfi(
                id = value.of(id),
                createdAt = value.of(createdAt),
                updatedAt = value.of(updatedAt),
                deviceCreatedAt = value.of(deviceCreatedAt),
                deviceUpdatedAt = value.of(deviceUpdatedAt),
                deletedAt = value.of(deletedAt),
                projectId = value.of(projectId),
                creatorUserId = value.of(creatorUserId),
                lastEditorUserId = value.of(lastEditorUserId),
                answer = value.of(answer),
                name = value.of(name),
                question = value.of(question),
                dueDate = value.of(dueDate),
                rfiNumber = value.of(rfiNumber),
                assigneeId = value.of(assigneeId),
                status = value.of(status),
                impact = value.of(impact),
                locationId = value.of(locationId),
                suggestion = value.of(suggestion),
                impactNotes = value.of(impactNotes),
                creatorPmGroupId = value.of(creatorPmGroupId),
                toPmGroupId = value.of(toPmGroupId),
                lastAnsweredByUserId = value.of(lastAnsweredByUserId),
                submittedByUserId = value.of(submittedByUserId),
                companyCode = value.of(companyCode)
        )
    }

    companion object {

        /**
         * The adapter is built once, on first access. Kotlin's default lazy is synchronized, so
         * concurrent first reads still build only one instance.
         */
        val RFI_STATUS_JSON_ADAPTER: EnumJsonAdapter<Rfi.Status> by lazy {
            // Passes the enum class, Rfi.Status.UNKNOWN as the designated default constant, and
            // ENUM_LOWER_CASE_FORMATTER for formatting constant names.
            buildEnumJsonAdapter(
                    Rfi.Status::class.java, Rfi.Status.UNKNOWN, ENUM_LOWER_CASE_FORMATTER
            )
        }

        /**
         * Built the same way as the status adapter, with Rfi.Impact.UNKNOWN as its default
         * constant.
         */
        val RFI_IMPACT_JSON_ADAPTER: EnumJsonAdapter<Rfi.Impact> by lazy {
            buildEnumJsonAdapter(
                    Rfi.Impact::class.java, Rfi.Impact.UNKNOWN, ENUM_LOWER_CASE_FORMATTER
            )
        }
    }
}
