/*
 * Moshi JSON model for one project as seen by the current user: project settings and feature
 * flags, plus that user's membership data (role, PM role and group, approval, user deletion time).
 * Each constructor property is bound to a snake_case key through @Json, so the JSON key, not the
 * Kotlin name, fixes the wire format. Nullable properties accept absent or null keys. With Moshi's
 * Kotlin adapters, a missing or null key for a non-null property without a default fails the whole
 * parse.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import java.util.UUID
import net.cydalio.models.Project
import net.cydalio.models.ProjectAttribute
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

data class ProjectWithUserInfo(
        @Json(name = "id")
        val id: UUID,
        @Json(name = "name")
        val name: String,
        @Json(name = "address")
        val address: String?,
        @Json(name = "anchor_region")
        val anchorRegion: TargetBackendId,
        @Json(name = "currency")
        val currency: String,
        @Json(name = "tz_name")
        val timeZoneName: String,
        @Json(name = "plan_name")
        val planName: Project.PlanName,
        @Json(name = "man_power_units")
        val manPowerUnit: Project.ManPowerUnit,
        @Json(name = "measurement_units")
        val measurementUnit: Project.MeasurementUnit,
        @Json(name = "is_premium")
        val isPremium: Boolean,
        @Json(name = "is_3d_bim_enabled")
        val is3dBimEnabled: Boolean,
        @Json(name = "is_forms_enabled")
        val isFormsEnabled: Boolean,
        @Json(name = "is_mobile_location_creation_enabled")
        val isLocationCreationEnabled: Boolean?,
        @Json(name = "is_pm_enabled")
        val isPmEnabled: Boolean?,
        @Json(name = "is_submittals_enabled")
        val isSubmittalsEnabled: Boolean?,
        @Json(name = "has_specs")
        val isSpecsEnabled: Boolean?,
        @Json(name = "is_tasks_enabled")
        val isTasksEnabled: Boolean,
        @Json(name = "is_task_status_enabled")
        val isTaskStatusEnabled: Boolean?,
        @Json(name = "is_photo_attachments_enabled")
        val isPhotoAttachmentsEnabled: Boolean,
        @Json(name = "is_plan_text_search_enabled")
        val isPtsEnabled: Boolean?,
        @Json(name = "is_email_notifications_enabled")
        val isEmailNotificationsEnabled: Boolean,
        @Json(name = "is_analytics_enabled")
        val isAnalyticsEnabled: Boolean,
        @Json(name = "prompt_effort_on_complete")
        val shouldPromptEffortOnComplete: Boolean,
        @Json(name = "sheets_limit")
        val maxFreshSheetsCount: Int?,
        @Json(name = "min_verified_at_days")
        val minVerifiedAtDays: Int,
        @Json(name = "min_api_version")
        val minApiVersion: String?,
        @Json(name = "code")
        val code: String?,
        @Json(name = "role")
        val userRole: ProjectUserRole,
        @Json(name = "pm_role")
        val pmRole: ProjectUserPmRole?,
        @Json(name = "pm_group_id")
        val pmGroupId: UUID?,
        @Json(name = "is_approved")
        val isUserApproved: Boolean,
        @Json(name = "project_attributes")
        val projectAttributes: List<ProjectAttribute>?,
        @Json(name = "user_deleted_at")
        val userDeletedAt: DateTime?,
        @Json(name = "created_at")
        val createdAt: DateTime,
        @Json(name = "updated_at")
        val updatedAt: DateTime,
        @Json(name = "device_created_at")
        val deviceCreatedAt: DateTime,
        @Json(name = "device_updated_at")
        val deviceUpdatedAt: DateTime,
        @Json(name = "archived_at")
        val archivedAt: DateTime?,
        @Json(name = "blocked_at")
        val blockedAt: DateTime?,
        @Json(name = "deleted_at")
        val deletedAt: DateTime?
) {
    // Empty companion that gives extension functions a ProjectWithUserInfo.Companion receiver to
    // attach to.
    companion object
}
