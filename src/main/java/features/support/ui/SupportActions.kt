/*
 * Contract for the actions the support screen UI calls, plus the demo-request controller and the
 * message display it relies on.
 */
package features.support.ui

import app.ui.compose.DemoRequestController

internal interface SupportActions {
    fun onRateAppClicked()
    fun onResetMessage()
    fun onCloseRequested()
    fun onSendReport()
    fun onAskQuestion()
    fun onRequestDemo()
    val navigator: DemoRequestController
    fun showMessage(messageStringRes: Int)
    fun onNavigateBack()
    fun onWatchTutorial()
    fun onOpenTutorial()
}
