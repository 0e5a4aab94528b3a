/*
 * Builds the stored Project model from a network ProjectWithUserInfo response, copying fields
 * positionally and filling in the project label from its attributes.
 */
package app.cydalio.view

import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.models.Project
import net.cydalio.models.ProjectAttribute

object ProjectTransformer {
    /**
     * If projectAttributes is null or holds no Label entry, the label name and color passed on are
     * null; with several Label entries, only the first one counts.
     */
    fun transform(pui: ProjectWithUserInfo): Project {
        // select only the built-in "Label" project attribute
        val projectLabel =
            pui.projectAttributes?.firstOrNull { it.kind == ProjectAttribute.Kind.Label }

        // Arguments are positional, so their order must match the Project constructor. The five
        // nullable feature flags, such as isPmEnabled, become false when absent, while the rest
        // pass through unchanged.
        return Project(
            pui.id,
            pui.name,
            pui.address,
            pui.anchorRegion,
            pui.currency,
            pui.timeZoneName,
            pui.planName,
            pui.manPowerUnit,
            pui.measurementUnit,
            pui.isPremium,
            pui.is3dBimEnabled,
            pui.isLocationCreationEnabled,
            pui.isFormsEnabled,
            pui.isPmEnabled ?: false,
            pui.isSubmittalsEnabled ?: false,
            pui.isSpecsEnabled ?: false,
            pui.isTasksEnabled,
            pui.isTaskStatusEnabled ?: false,
            pui.isPhotoAttachmentsEnabled,
            pui.isPtsEnabled ?: false,
            pui.isEmailNotificationsEnabled,
            pui.isAnalyticsEnabled,
            pui.shouldPromptEffortOnComplete,
            pui.maxFreshSheetsCount,
            pui.minVerifiedAtDays,
            pui.minApiVersion,
            pui.code,
            projectLabel?.name,
            projectLabel?.color,
            pui.createdAt,
            pui.updatedAt,
            pui.deviceCreatedAt,
            pui.deviceUpdatedAt,
            pui.archivedAt,
            pui.blockedAt,
            pui.deletedAt
        )
    }
}
