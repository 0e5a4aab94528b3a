/*
 * Sealed set of three QR actions: one wraps a scanner source, two wrap an export entity type.
 */
package net.cydalio.app.lib

import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType

sealed interface QrCodeAction {
    class QrScannerSourceAction(val source: QrScannerActivationSource): QrCodeAction
    class QrExportEntityAction(val entityType: QrCodeExportEntityType): QrCodeAction
    class QrEntityTypeAction(val entityType: QrCodeExportEntityType): QrCodeAction
}
