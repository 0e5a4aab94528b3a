/*
 * Export kinds, where SINGLE's "single" is what createForEntity writes as export_type.
 */
package net.cydalio.app.networking.jsonModels

enum class QrCodeExportType(val value: String) {
    SINGLE("single")
}
