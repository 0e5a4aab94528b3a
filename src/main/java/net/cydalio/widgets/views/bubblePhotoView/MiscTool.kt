package net.cydalio.widgets.views.bubblePhotoView

/**
 * The bubble photo tools that are plain toolbar buttons; text sizes come from the text chooser.
 */
enum class MiscTool : BubblePhotoTool {
    ARROW,
    FREEHAND,
    MEASUREMENT,
    MOVE,
    TRASH,
}
