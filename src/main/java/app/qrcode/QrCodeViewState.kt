/*
 * Presenter for the QR code view model, keeping a private reference.
 */
package app.qrcode

import app.presenter.BasePresenter

class QrCodeViewState(
    viewDelegate: QrCodeViewModel
) : BasePresenter<QrCodeViewModel>(viewDelegate) {
    private val delegate: QrCodeViewModel = viewDelegate
}
