/*
 * No-op request callback, so a network-error retry request is dropped.
 */
package app.ui.compose

import image.ImageRequest

internal object RequestIgnorer: (ImageRequest) -> Unit {
    override fun invoke(request: ImageRequest) {}
}
