/*
 * Pairs a media model with an optional origin and reuses the media's id as its own Model id.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.Model
import net.cydalio.models.RemoteAndDeviceCreatable

/** Extended / Enhanced Media */
data class FatMedia<T : RemoteAndDeviceCreatable<out UUID>>(val media: T, val origin: MediaOrigin? = null) : Model<UUID> {
    override val id: UUID
        get() = media.id

    /**
     * An origin holds the UUID of one of two source kinds.
     */
    sealed class MediaOrigin {
        data class FromMultiHyperlink(val multiHyperlinkId: UUID) : MediaOrigin()
        data class FromFormSectionRecordInputValue(val fsrivId: UUID) : MediaOrigin()
    }
}
