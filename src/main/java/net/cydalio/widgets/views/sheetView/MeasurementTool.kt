package net.cydalio.widgets.views.sheetView

/**
 * Represents a measurement tool that can be attached to the sheet while
 * creating a markup or measurement
 */
enum class MeasurementTool : Marker {
    /**
     * Marker lets these share one type with the other sheet tools.
     */
    CALIBRATE,
    MEASUREMENT_LINE,
    MEASUREMENT_MULTI_LINE,
    MEASUREMENT_POLYGON
}
