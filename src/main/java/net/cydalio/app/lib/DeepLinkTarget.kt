/*
 * Describes where navigation into a project should land: the project alone, by user action or by
 * deep link, or a given entity inside it with optional name and QR text.
 */
package net.cydalio.app.lib

import java.util.UUID
import net.cydalio.app.ui.activities.lib.ProjectEntityType

sealed interface DeepLinkTarget {
    val projectId: UUID

    /**
     * Navigation started by an explicit user action.
     */
    data class UserInitiated(override val projectId: UUID) : DeepLinkTarget

    data class DeepLinkProject(override val projectId: UUID) : DeepLinkTarget

    data class DeepLinkEntity(
        override val projectId: UUID,
        val entityId: UUID,
        val entityType: ProjectEntityType,
        val projectName: String? = null,
        val externalQR: String? = null
    ) : DeepLinkTarget
}
