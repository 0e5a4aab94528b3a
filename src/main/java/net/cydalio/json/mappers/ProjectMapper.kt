/*
 * Maps a Project to and from a JSON object. Each Project property is paired with a JSON key
 * through a field descriptor, and create rebuilds a Project by reading every descriptor from a
 * Value. The descriptors are instance properties, so they are all built when a ProjectMapper is
 * constructed, before create can run. Adapters for enum values live in the companion object; each
 * is built lazily on first access and then shared by every instance.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.json.adapters.buildEnumJsonAdapter
import net.cydalio.models.Project
import net.cydalio.models.ProjectAttribute
import net.cydalio.models.TargetBackendId

class ProjectMapper: Mapper<Project>() {

    companion object {
        /**
         * The overrides map pins HOURS, DAYS and MONTHS to the hyphenated names "man-hours",
         * "man-days" and "man-months". The lower-case formatter is passed alongside it, and
         * UNKNOWN is the first argument.
         */
        val MAN_POWER_UNIT_JSON_ADAPTER by lazy {
            buildEnumJsonAdapter(
                Project.ManPowerUnit.UNKNOWN,
                overrides = mapOf(
                    Project.ManPowerUnit.HOURS  to "man-hours",
                    Project.ManPowerUnit.DAYS   to "man-days",
                    Project.ManPowerUnit.MONTHS to "man-months"
                ),
                enumFormatter = ENUM_LOWER_CASE_FORMATTER
            )
        }

        val MEASUREMENT_UNIT_JSON_ADAPTER by lazy {
            // Only UNKNOWN is passed, with no overrides or formatter, so naming follows whatever
            // defaults buildEnumJsonAdapter applies.
            buildEnumJsonAdapter(Project.MeasurementUnit.UNKNOWN)
        }

        // Plan names are written with toString(); any unrecognised name reads back as UNKNOWN
        val PLAN_NAME_JSON_ADAPTER by lazy {
            // Writing goes through PlanName's toString() rather than a formatter, so changing
            // toString on PlanName changes the JSON output.
            EnumJsonAdapter(
                Project.PlanName::class.java,
                { planName -> planName.toString() },
                { Project.PlanName.UNKNOWN }
            )
        }

        val PROJECT_ATTRIBUTE_KIND by lazy {
            // The type argument must be explicit, because a null first argument gives the compiler
            // nothing to infer ProjectAttribute.Kind from.
            buildEnumJsonAdapter<ProjectAttribute.Kind>(null)
        }
    }

    /**
     * Each field call ties a Project property reference to a JSON key string. The string, not the
     * property name, is what appears in JSON, so renaming a property leaves its key unchanged.
     */
    private val id = field(Project::id, "id")
    private val name = field(Project::name, "name")
    private val address = field(Project::address, "address")
    /**
     * Unlike the plain field calls, this one goes through lowerCaseEnumField and supplies
     * TargetBackendId.UNKNOWN as its third argument.
     */
    private val anchorRegion = lowerCaseEnumField(
            Project::anchorRegion,
            "anchor_region",
            TargetBackendId.UNKNOWN
    )
    private val currency = field(Project::currency, "currency")
    private val timeZoneName = field(Project::timeZoneName, "tz_name")
    private val planName = field(Project::planName, "plan_name")
    /**
     * The keys here are plural ("man_power_units", "measurement_units") while the properties are
     * singular.
     */
    private val manPowerUnit = field(Project::manPowerUnit, "man_power_units")
    private val measurementUnit = field(Project::measurementUnit, "measurement_units")
    private val isPremium = field(Project::isPremium, "is_premium")
    private val is3dBimEnabled = field(Project::is3dBimEnabled, "is_3d_bim_enabled")
    private val isFormsEnabled = field(Project::isFormsEnabled, "is_forms_enabled")
    /**
     * This key adds "mobile", which the property name lacks.
     */
    private val isLocationCreationEnabled = field(
        Project::isLocationCreationEnabled, "is_mobile_location_creation_enabled")
    private val isPhotoAttachmentsEnabled = field(Project::isPhotoAttachmentsEnabled,
            "is_photo_attachments_enabled")
    private val isPmEnabled = field(Project::isPmEnabled, "is_pm_enabled")
    /**
     * Here the key spells out what the property abbreviates: isPtsEnabled is stored as
     * "is_plan_text_search_enabled".
     */
    private val isPtsEnabled = field(Project::isPtsEnabled, "is_plan_text_search_enabled")
    private val isSubmittalsEnabled = field(Project::isSubmittalsEnabled, "is_submittals_enabled")
    /**
     * The key is "has_specs", not an "is_..._enabled" form, so searching the JSON by the property
     * name will not find it.
     */
    private val isSpecsEnabled = field(Project::isSpecsEnabled, "has_specs")
    private val isTasksEnabled = field(Project::isTasksEnabled, "is_tasks_enabled")
    private val isTaskStatusEnabled = field(Project::isTaskStatusEnabled, "is_task_status_enabled")
    private val isEmailNotificationsEnabled = field(Project::isEmailNotificationsEnabled,
            "is_email_notifications_enabled")
    private val isAnalyticsEnabled = field(Project::isAnalyticsEnabled, "is_analytics_enabled")
    private val shouldPromptEffortOnComplete = field(Project::shouldPromptEffortOnComplete,
            "prompt_effort_on_complete")
    /**
     * maxFreshSheetsCount is read from and written to "sheets_limit".
     */
    private val maxFreshSheetsCount = field(Project::maxFreshSheetsCount, "sheets_limit")
    private val minVerifiedAtDays = field(Project::minVerifiedAtDays, "min_verified_at_days")
    private val minApiVersion = field(
        Project::minApiVersion, "min_api_version")
    private val code = field(Project::code, "code")
    private val labelName = field(Project::labelName, "label_name")
    private val labelColor = field(Project::labelColor, "label_color")
    /**
     * The four timestamp descriptors come from helper calls that take no key here, so their JSON
     * keys are set inside those helpers.
     */
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val archivedAt = field(Project::archivedAt, "archived_at")
    private val blockedAt = field(Project::blockedAt, "blocked_at")
    /**
     * deletedAt also comes from a helper, while archivedAt and blockedAt above name their keys
     * directly.
     */
    private val deletedAt = deletedAtField()

    /**
     * Every argument is passed by name, so the order here can differ from the declarations above
     * without mixing values; for example, isLocationCreationEnabled comes before isFormsEnabled
     * here. A new Project property needs both a descriptor above and an argument here.
     */
    override fun create(value: Value<Project>) = Project(
            id = value.of(id),
            name = value.of(name),
            address = value.of(address),
            anchorRegion = value.of(anchorRegion),
            currency = value.of(currency),
            timeZoneName = value.of(timeZoneName),
            planName = value.of(planName),
            manPowerUnit = value.of(manPowerUnit),
            measurementUnit = value.of(measurementUnit),
            isPremium = value.of(isPremium),
            is3dBimEnabled = value.of(is3dBimEnabled),
            isLocationCreationEnabled = value.of(isLocationCreationEnabled),
            isFormsEnabled = value.of(isFormsEnabled),
            isPmEnabled = value.of(isPmEnabled),
            isSubmittalsEnabled = value.of(isSubmittalsEnabled),
            isSpecsEnabled = value.of(isSpecsEnabled),
            isTasksEnabled = value.of(isTasksEnabled),
            isTaskStatusEnabled = value.of(isTaskStatusEnabled),
            isPhotoAttachmentsEnabled = value.of(isPhotoAttachmentsEnabled),
            isPtsEnabled = value.of(isPtsEnabled),
            isEmailNotificationsEnabled = value.of(isEmailNotificationsEnabled),
            isAnalyticsEnabled = value.of(isAnalyticsEnabled),
            shouldPromptEffortOnComplete = value.of(shouldPromptEffortOnComplete),
            maxFreshSheetsCount = value.of(maxFreshSheetsCount),
            minVerifiedAtDays = value.of(minVerifiedAtDays),
            minApiVersion = value.of(minApiVersion),
            code = value.of(code),
            labelName = value.of(labelName),
            labelColor = value.of(labelColor),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            archivedAt = value.of(archivedAt),
            blockedAt = value.of(blockedAt),
            deletedAt = value.of(deletedAt)
    )
}
