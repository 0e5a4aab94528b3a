package net.cydalio.models.remoteModels

import java.util.UUID
import net.cydalio.models.Model

// Model interface for models sent and received to and from the API
interface RemoteModel<LID> : Model<UUID> {
    val apiUserId: Long
    val apiBatchNumber: Long
    val jsonString: String?
    val shouldCurrentUserBeAuthenticated: Boolean
        get() { return true }
    /**
     * Typed by LID so each remote model sets the id type of the local record it maps to.
     */
    val localModelId: LID
    val projectId: UUID?


}
