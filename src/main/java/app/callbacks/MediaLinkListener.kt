package app.callbacks

import net.cydalio.models.lib.MediaLink

/** Told by a loader of what a photo is linked to (null when nothing); or that it failed. */
interface MediaLinkListener {
    fun onMediaLinkLoaded(mediaLink: MediaLink?)
    fun onMediaLinkError(throwable: Throwable)
}
