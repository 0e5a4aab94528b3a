package net.cydalio.app.lib

import java.util.UUID
import org.joda.time.DateTime

interface MediaTracker {

    /**
     * Adding the [attachmentId] to be tracked along with the [MediaEntryPoint]
     */
    fun track(attachmentId: UUID, deviceCreatedAt: DateTime, location: MediaEntryPoint)

    /**
     * Stops tracking the attachment; an id that is not tracked is ignored.
     */
    fun untrack(attachmentId: UUID)

    /**
     * Removes persisted entries.
     */
    fun clear()
}
