/*
 * Callbacks for the outcome of a photo-link load: results, cancellation or failure.
 */
package app.pelritra

import net.cydalio.models.lib.PhotoLink

interface PhotoLinkListener {
    fun onPhotoLinksLoaded(photoLinks: List<PhotoLink>)
    fun onCancelled()
    fun onFailure(throwable: Throwable)
}
