/*
 * Holds the sync dialog's visibility and project; projectId is null while hidden.
 */
package app.notifications.compose

import java.util.UUID

data class SyncProjectState(
    val showDialog: Boolean = false,
    val projectId: UUID? = null
)
