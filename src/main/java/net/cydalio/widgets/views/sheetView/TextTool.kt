package net.cydalio.widgets.views.sheetView

/**
 * The five text sizes, ordered from smallest to largest, used as sheet tools.
 */
enum class TextTool : Marker {
        TEXT_EXTRA_SMALL,
        TEXT_SMALL,
        TEXT_MEDIUM,
        TEXT_LARGE,
        TEXT_EXTRA_LARGE
}
