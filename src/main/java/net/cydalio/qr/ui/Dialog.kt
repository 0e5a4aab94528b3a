/*
 * Lists the values for which dialog is selected; None is the value that selects no dialog.
 */
package net.cydalio.qr.ui

enum class Dialog {
    None,
    ManualIdInputDialog,
    QrNotLinkedDialog,
    NotBelmeTiaStickerDialog
}
