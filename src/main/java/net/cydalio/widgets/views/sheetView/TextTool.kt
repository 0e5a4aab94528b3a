/*
 * Five text sizes, each usable both as a sheet Marker and a BubblePhotoTool.
 */
package net.cydalio.widgets.views.sheetView

import net.cydalio.widgets.views.bubblePhotoView.BubblePhotoTool

enum class TextTool : Marker, BubblePhotoTool {
        TEXT_EXTRA_SMALL,
        TEXT_SMALL,
        TEXT_MEDIUM,
        TEXT_LARGE,
        TEXT_EXTRA_LARGE
}
