/*
 * Holds flags for showing the sheet toolbar and its form link, task pin and photo link tools, and
 * for restricted tools.
 */
package net.cydalio.widgets.views.sheetView

data class ToolbarConfig constructor(
        val showToolbar: Boolean,
        val showFormLinkTool: Boolean,
        val showTaskPinTool: Boolean,
        val showPhotoLinkTool: Boolean,
        val enableOnlyRestrictedTools: Boolean
)
