/*
 * Entity kinds for QR export, where value is the wire string, so PLAN sends "floorplan".
 */
package net.cydalio.app.networking.jsonModels

enum class QrCodeExportEntityType(val value: String) {
    PLAN("floorplan"),
    TASK("task"),
    FORM("form")
}
