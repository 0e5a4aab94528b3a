package net.cydalio.widgets.views.sheetView

/**
 * Represents a shape tool that can be attached to the sheet while
 * creating a markup
 */
enum class ShapeTool : Marker {
    /**
     * Implements Marker, like the other sheet tool enums.
     */
    CLOUD,
    TRIANGLE,
    RECTANGLE,
    POLYGON,
    ELLIPSE
}
