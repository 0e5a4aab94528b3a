package net.cydalio.widgets.views.sheetView

/**
 * LineTool represents a tool that the User can select to create a line. These are easily accessible
 * from the line tool popup.
 */
enum class LineTool : Marker {
    /**
     * Each value has a matching PrivateLineTool entry in SheetLineToolChooserManager.
     */
    LINE,
    MULTI_LINE,
    ARROW,
    STROKE,
    HIGHLIGHT_THIN,
    HIGHLIGHT_THICK,
}
