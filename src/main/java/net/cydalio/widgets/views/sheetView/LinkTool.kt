package net.cydalio.widgets.views.sheetView

/**
 * A link tool represents a tool that allows users to create a hyperlink to
 * a plan, photos, a file or a form
 */
enum class LinkTool : Marker {
    /**
     * These match the link Creatable objects in SheetInlayablesView.State.
     */
    PLAN,
    PHOTOS,
    FILE,
    FORM
}
