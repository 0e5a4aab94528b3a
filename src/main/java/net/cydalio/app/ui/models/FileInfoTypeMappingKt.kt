/*
 * Maps each FileInfo.Type back to its matching Bubble.Kind, one for one, including UNKNOWN.
 */
package net.cydalio.app.ui.models

import net.cydalio.models.Bubble

fun FileInfo.Type.toBubbleKind(): Bubble.Kind {
    return when (this) {
        FileInfo.Type.PHOTO -> Bubble.Kind.PHOTO
        FileInfo.Type.VIDEO -> Bubble.Kind.VIDEO
        FileInfo.Type.PHOTO_SPHERE -> Bubble.Kind.PHOTO_SPHERE
        FileInfo.Type.UNKNOWN -> Bubble.Kind.UNKNOWN
    }
}
